// Stand-in for Minecraft's StringTag (not the real class).
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    public static StringTag valueOf(String s) {
        return new StringTag(s);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
