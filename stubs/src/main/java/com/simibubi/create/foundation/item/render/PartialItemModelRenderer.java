// Stand-in for Create's PartialItemModelRenderer (not the real class): draws nothing, but records in DRAWN every
// model rendered, with its render type, light, overlay and pose.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class PartialItemModelRenderer {
    public static final List<Draw> DRAWN = new ArrayList<>();
    private final ItemStack stack;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int overlay;

    private PartialItemModelRenderer(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int overlay) {
        this.stack = stack;
        this.poseStack = poseStack;
        this.buffer = buffer;
        this.overlay = overlay;
    }

    public static PartialItemModelRenderer of(ItemStack stack, ItemDisplayContext context, PoseStack poseStack,
            MultiBufferSource buffer, int overlay) {
        return new PartialItemModelRenderer(stack, poseStack, buffer, overlay);
    }

    /**
     * Only fetches the buffer and records the draw; no vertices are emitted, unlike Create's
     * renderer, which draws the model's quads.
     */
    public void render(BakedModel model, RenderType type, int light) {
        buffer.getBuffer(type);
        DRAWN.add(new Draw(stack, model, type, light, overlay, new Matrix4f(poseStack.last().pose())));
    }

    public record Draw(ItemStack stack, BakedModel model, RenderType renderType, int light, int overlay, Matrix4f pose) {
    }
}
