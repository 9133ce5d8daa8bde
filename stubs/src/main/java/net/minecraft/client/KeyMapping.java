// Stand-in for Minecraft's KeyMapping (not the real class): a key binding, known by identity.
package net.minecraft.client;

public class KeyMapping {
    /**
     * All arguments are dropped, unlike Minecraft's.
     */
    public KeyMapping(String name, int keyCode, String category) {
    }
}
