// Stand-in for FML's ModList (not the real class): null until the loader has found the mods.
package net.neoforged.fml;

import net.neoforged.fml.loading.FMLLoader;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return FMLLoader.getLoadingModList() == null ? null : INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }
}
