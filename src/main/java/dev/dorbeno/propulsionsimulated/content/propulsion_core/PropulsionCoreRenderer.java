/*
 * Item renderer for the propulsion core that draws a core and two rings, each ring turned about
 * its own axis by the stack's rotation phase. Time is world game time plus partial ticks when a
 * level is loaded, and animation render time otherwise. VectorCoreState turns that time into the
 * phase and the flash strength, and says whether the depleted models apply. During a flash, all
 * three parts use the flash render type with the strength packed into the overlay.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PropulsionCoreRenderer extends CustomRenderedItemModelRenderer {
    /**
     * Ring models and depleted variants are static partial models under item/propulsion_core in
     * the createpropulsion namespace.
     */
    private static final PartialModel RING1 = PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/ring1"));
    private static final PartialModel RING2 = PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/ring2"));
    private static final PartialModel DEPLETED_CORE = PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/depleted_core"));
    private static final PartialModel DEPLETED_RING1 = PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/depleted_ring1"));
    private static final PartialModel DEPLETED_RING2 = PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/depleted_ring2"));

    @Override
    protected void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer,
                          ItemDisplayContext transformType, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        Level level = Minecraft.getInstance().level;
        // Game time matches the changedAt and flashedAt ticks stored on the stack, so the
        // animation lines up with state changes.
        double time = level == null ? AnimationTickHolder.getRenderTime() : level.getGameTime() + AnimationTickHolder.getPartialTicks();
        float phase = VectorCoreState.phaseAt(stack, time);
        float flash = VectorCoreState.flashAt(stack, time);
        boolean depleted = VectorCoreState.showsDepleted(stack);

        RenderType renderType = Sheets.translucentCullBlockSheet();
        // A new renderer is built because the overlay is fixed per renderer; the flash strength
        // becomes the overlay's u coordinate.
        if (flash > 0) {
            renderType = VectorCoreFlashRenderType.INSTANCE;
            renderer = PartialItemModelRenderer.of(stack, transformType, ms, buffer,
                OverlayTexture.pack(OverlayTexture.u(flash), OverlayTexture.v(false)));
        }
        // Depleted stacks draw the depleted core; otherwise the item's own base model is drawn.
        renderer.render(depleted ? DEPLETED_CORE.get() : model.getOriginalModel(), renderType, light);

        ms.pushPose();
        // Push and pop keep each rotation to one ring; at 9 and 12 degrees per phase unit, the
        // 120-unit phase period gives exactly 3 and 4 full turns, so the wrap is seamless.
        ms.mulPose(Axis.YP.rotationDegrees(phase * 9f));
        renderer.render((depleted ? DEPLETED_RING1 : RING1).get(), renderType, light);
        ms.popPose();

        ms.pushPose();
        ms.mulPose(Axis.XP.rotationDegrees(phase * 12f));
        renderer.render((depleted ? DEPLETED_RING2 : RING2).get(), renderType, light);
        ms.popPose();
    }
}
