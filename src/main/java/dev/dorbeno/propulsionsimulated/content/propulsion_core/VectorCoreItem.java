/*
 * Item for the vector core, whose enabled and depleted flags are kept in a VectorCoreState data
 * component. Damage taken is capped so that durability stops one point short of maximum, the level
 * VectorCoreState counts as depleted. Server inventory ticks keep the stored depleted flag in line
 * with durability, and a sneak-use toggles enabled on a cooldown. The tooltip reads enabled only
 * when the core is enabled and not depleted; only Unbreaking and Mending apply, and repair takes
 * the simulated gyroscopic mechanism item.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class VectorCoreItem extends Item {
    private static final ResourceLocation REPAIR_ITEM = ResourceLocation.fromNamespaceAndPath("simulated", "gyroscopic_mechanism");

    public VectorCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.isClientSide())
            return;
        // Nothing more happens unless the stored state changed this tick.
        if (!VectorCoreState.syncDepleted(stack, level.getGameTime()))
            return;
        // Enabled is re-read from storage, so a change here is a flip of depleted; not depleted
        // now means durability went back above the threshold, which plays the enable sound.
        if (!VectorCoreState.isDepleted(stack) && entity instanceof ServerPlayer player)
            player.playNotifySound(PropulsionSoundEvents.VECTOR_CORE_ENABLE.get(), SoundSource.PLAYERS, 1, 1);
    }

    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<Item> onBroken) {
        // Caps damage at what remains before the depleted threshold: with max 100 and damage 97, a
        // request of 5 gives min(5, 100-1-97) = 2, reaching 99; after that the cap is 0.
        return Math.min(amount, Math.max(0, stack.getMaxDamage() - 1 - stack.getDamageValue()));
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.is(Enchantments.UNBREAKING) || enchantment.is(Enchantments.MENDING);
    }

    @Override
    public int getEnchantmentValue(ItemStack stack) {
        return 10;
    }

    @Override
    public boolean isValidRepairItem(ItemStack stack, ItemStack repairCandidate) {
        // Matched by registry id, so this holds only when an item with that id is registered.
        return BuiltInRegistries.ITEM.getKey(repairCandidate.getItem()).equals(REPAIR_ITEM);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        boolean enabled = VectorCoreState.isWorking(stack);
        // Uses the .enabled or .disabled key under the item's description id, nested inside the
        // .status line.
        Component status = Component.translatable(getDescriptionId() + (enabled ? ".enabled" : ".disabled"))
            .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        tooltip.add(Component.translatable(getDescriptionId() + ".status", status).withStyle(ChatFormatting.WHITE));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Depleted cores can't be toggled, and the click passes.
        if (player.isShiftKeyDown() && !VectorCoreState.isDepleted(stack)) {
            boolean enable = !VectorCoreState.isEnabled(stack);
            // Runs on both sides and stamps the current game time, so the spin ramp and the flash
            // start from this tick.
            VectorCoreState.setEnabled(stack, enable, level.getGameTime());
            // A 20-tick cooldown limits how fast the core can be toggled.
            player.getCooldowns().addCooldown(this, 20);
            // Only the client plays the toggle sound, locally for this player.
            if (level.isClientSide()) {
                player.playSound((enable
                    ? PropulsionSoundEvents.VECTOR_CORE_ENABLE
                    : PropulsionSoundEvents.VECTOR_CORE_DISABLE).get(), 1f, 1f);
            }
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Changes on the same item, such as a new state component, don't replay the equip
        // animation; only a slot change or a different item does.
        return slotChanged || !oldStack.is(newStack.getItem());
    }
}
