// Stand-in for Minecraft's ItemInHandRenderer (not the real class): the first-person render posts NeoForge's
// RenderHandEvent for each hand; it draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffer, int light) {
    }

    public void renderHandsWithItems(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffer, LocalPlayer player, int light) {
        // Swing and equip progress are always 0 here, where Minecraft passes each hand's current
        // values.
        for (InteractionHand hand : InteractionHand.values())
            NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffer, light, partialTick, 0, 0, player.getItemInHand(hand)));
    }
}
