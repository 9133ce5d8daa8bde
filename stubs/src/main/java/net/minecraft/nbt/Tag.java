// Stand-in for Minecraft's NBT Tag (not the real class): a tag that copies itself.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;

    Tag copy();

    default String getAsString() {
        return toString();
    }
}
