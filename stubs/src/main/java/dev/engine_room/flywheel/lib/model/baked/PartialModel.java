// Stand-in for Flywheel's PartialModel (not the real class): one blank baked model per model id, the same
// PartialModel for the same id.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();
    private final BakedModel model = new BakedModel() {
    };

    private PartialModel(ResourceLocation modelLocation) {
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    /**
     * Always a blank model, not the one baked from the resource.
     */
    public BakedModel get() {
        return model;
    }
}
