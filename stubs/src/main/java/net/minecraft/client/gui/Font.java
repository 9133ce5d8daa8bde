// Stand-in for Minecraft's Font (not the real class): a fixed 6 pixels per character, drawing nothing.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
