// Stand-in for Minecraft's RegistryAccess (not the real class): the registries handed to saving and codecs; nothing
// looks them up.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {
    };
}
