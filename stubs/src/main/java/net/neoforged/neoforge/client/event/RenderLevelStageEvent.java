// Stand-in for NeoForge's RenderLevelStageEvent (not the real class): a stage of level rendering with its pose
// stack and partial tick.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final DeltaTracker partialTick;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, DeltaTracker partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    /**
     * Only two stages exist here, as an enum, while NeoForge's Stage is a class with many more.
     */
    public enum Stage {
        AFTER_SKY, AFTER_TRANSLUCENT_BLOCKS
    }
}
