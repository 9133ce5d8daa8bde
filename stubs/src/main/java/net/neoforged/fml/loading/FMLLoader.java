// Stand-in for FML's FMLLoader (not the real class): hands out the loading mod list the loader found.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    static LoadingModList loadingModList;

    private FMLLoader() {
    }

    public static LoadingModList getLoadingModList() {
        return loadingModList;
    }

    public static void setLoadingModList(LoadingModList list) {
        loadingModList = list;
    }
}
