// Stand-in for Ponder's PonderIndex (not the real class): the added plugins and, once registered, the storyboards
// they registered keyed by component id.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<PonderStoryBoardEntry>> SCENES = new LinkedHashMap<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    public static void registerAll() {
        SCENES.clear();
        for (PonderPlugin plugin : PLUGINS)
            plugin.registerScenes(new PonderSceneRegistrationHelper<>(plugin.getModId(), id -> id, SCENES));
    }

    public static Map<ResourceLocation, List<PonderStoryBoardEntry>> getScenes() {
        return SCENES;
    }
}
