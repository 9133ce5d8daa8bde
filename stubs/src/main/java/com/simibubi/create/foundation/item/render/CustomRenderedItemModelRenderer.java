// Stand-in for Create's CustomRenderedItemModelRenderer (not the real class): renderByItem wraps the item's model
// and hands a partial-model renderer to the subclass.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRenderedItemModelRenderer extends BlockEntityWithoutLevelRenderer {
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer,
            int light, int overlay) {
        // Create casts the registered model instead and renders with the pose shifted half a
        // block; this stub does neither.
        CustomRenderedItemModel model = new CustomRenderedItemModel(Minecraft.getInstance().getItemRenderer().getModel(stack, null, null, 0));
        render(stack, model, PartialItemModelRenderer.of(stack, context, poseStack, buffer, overlay), context, poseStack,
                buffer, light, overlay);
    }

    protected abstract void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
            ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay);
}
