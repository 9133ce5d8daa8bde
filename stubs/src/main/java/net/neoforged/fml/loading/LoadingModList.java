// Stand-in for FML's LoadingModList (not the real class): the mod ids found before mods are constructed.
package net.neoforged.fml.loading;

import java.util.List;

public final class LoadingModList {
    private final List<String> modIds;

    public LoadingModList(List<String> modIds) {
        this.modIds = List.copyOf(modIds);
    }

    public Object getModFileById(String modId) {
        // Gives the id itself, not FML's mod file info.
        return modIds.contains(modId) ? modId : null;
    }

    public List<String> getModIds() {
        return modIds;
    }
}
