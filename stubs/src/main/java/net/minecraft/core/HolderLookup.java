// Stand-in for Minecraft's HolderLookup (not the real class): the registries a computation is given.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
