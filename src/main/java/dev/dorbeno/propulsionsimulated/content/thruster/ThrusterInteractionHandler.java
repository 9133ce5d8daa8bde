/*
 * Handles a right-click on a thruster. Sneaking opens ActivationLinkMenu when the main hand is
 * empty; otherwise the core, muffler, solid-fuel and dye handlers are tried in order, and the
 * first to return true ends the search. Because of that order, an empty hand on a block whose
 * multiblock holds a hush kit takes the kit back before any dye, provided the core handler
 * declines. Where the code does branch on side, only the server changes state, while both sides
 * return true so the click is consumed.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ThrusterInteractionHandler {

    public static boolean handleInteraction(BlockEntity be, Player player, InteractionHand hand) {
        if (be == null)
            return false;

        // Sneaking never reaches the other handlers: it returns false unless the main hand is
        // used, is empty, and the menu opens.
        if (player.isShiftKeyDown()) {
            return hand == InteractionHand.MAIN_HAND
                    && player.getMainHandItem().isEmpty()
                    && ActivationLinkMenu.open(be.getLevel(), be.getBlockPos(), player);
        }

        if (PropulsionCoreBehaviour.handleInteraction(be, player, hand))
            return true;

        if (SoundMufflerBehaviour.handleInteraction(be, player, hand))
            return true;

        if (be instanceof SolidFuelThrusterBlockEntity solid && solid.loadFuel(player, hand))
            return true;

        return handleDyeInteraction(be, player, hand);
    }

    private static boolean handleDyeInteraction(BlockEntity be, Player player, InteractionHand hand) {
        if (!(be instanceof AbstractThrusterBlockEntity thruster)) return false;

        ItemStack held = player.getItemInHand(hand);
        String currentDyeId = thruster.getDyeId();

        // An empty hand returns the current dye as a single item, or returns false if none is set,
        // leaving the click unhandled.
        if (held.isEmpty()) {
            if (currentDyeId == null) return false;
            if (!thruster.getLevel().isClientSide()) {
                thruster.setDyeId(null);
                player.getInventory().placeItemBackInInventory(
                        new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(currentDyeId)))
                );
            }
            return true;
        }

        String heldId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        // Items not in the configured dye list are ignored.
        if (!PropulsionConfig.isDyeConfigured(heldId)) return false;

        // Using the same dye again changes nothing but still returns true; a different dye hands
        // the old one back first, and creative players keep the held dye.
        if (!thruster.getLevel().isClientSide() && !heldId.equals(currentDyeId)) {
            if (currentDyeId != null) {
                player.getInventory().placeItemBackInInventory(
                        new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(currentDyeId)))
                );
            }
            thruster.setDyeId(heldId);
            if (!player.isCreative()) held.shrink(1);
        }
        return true;
    }
}
