/*
 * An item that stores one chosen fluid in a data component and uses it to copy, fill, empty or
 * place fluid. Block clicks come through onItemUseFirst and air clicks through use; both build a
 * hit result and hand off to interact, which does all the work. With sneak held, interact clears
 * the stored fluid or empties the target. With nothing stored it copies fluid from a handler, a
 * fluid block or a cauldron. With a fluid stored it fills a handler or cauldron or places a source
 * block, and the stored fluid stays on the stack.
 */
package dev.dorbeno.propulsionsimulated.content.super_bucket;

import dev.dorbeno.propulsionsimulated.assemblerstick.item.CreateStyleTooltipItem;
import dev.dorbeno.propulsionsimulated.registries.PropulsionDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SuperBucketItem extends CreateStyleTooltipItem {
    public SuperBucketItem(final Properties properties) {
        super(properties);
    }

    /**
     * Returns FluidStack.EMPTY when the component is absent, so callers test isEmpty instead of
     * checking for null.
     */
    private static FluidStack getSelectedFluid(final ItemStack stack) {
        return stack.getOrDefault(PropulsionDataComponents.SUPER_BUCKET_FLUID.get(), FluidStack.EMPTY);
    }

    @Override
    public boolean isFoil(final ItemStack stack) {
        // The enchantment glint marks a stack that currently has a fluid selected.
        return !getSelectedFluid(stack).isEmpty();
    }

    @Override
    public void appendHoverText(
        final ItemStack stack,
        final TooltipContext context,
        final List<Component> tooltip,
        final TooltipFlag flag
    ) {
        super.appendHoverText(stack, context, tooltip, flag);
        final FluidStack selected = getSelectedFluid(stack);
        // The selected-fluid line appears only when something is stored.
        if (!selected.isEmpty()) {
            tooltip.add(Component.translatable("item.createpropulsion.super_bucket.selected_fluid", selected.getHoverName())
                .withStyle(ChatFormatting.AQUA));
        }
    }

    @Override
    public InteractionResult onItemUseFirst(final ItemStack stack, final UseOnContext context) {
        final Player player = context.getPlayer();
        // interact needs a player for its sneak and permission checks, so a null player returns
        // PASS and leaves the click to normal handling.
        if (player == null) {
            return InteractionResult.PASS;
        }

        // The clicked block is the default target.
        BlockHitResult hit = new BlockHitResult(
            context.getClickLocation(),
            context.getClickedFace(),
            context.getClickedPos(),
            context.isInside()
        );
        // Prefer a fluid in the line of sight over the clicked block
        final BlockHitResult fluidHit = getPlayerPOVHitResult(context.getLevel(), player, ClipContext.Fluid.ANY);
        // The line-of-sight hit replaces it only when it lands on a position holding fluid, such
        // as a water surface in front of the clicked block.
        if (fluidHit.getType() == HitResult.Type.BLOCK && !context.getLevel().getFluidState(fluidHit.getBlockPos()).isEmpty()) {
            hit = fluidHit;
        }
        return interact(context.getLevel(), player, context.getHand(), stack, hit);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The ray can return a MISS here, and interact handles that case.
        final InteractionResult result = interact(
            level,
            player,
            hand,
            stack,
            getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY)
        );
        // The same stack is returned because interact changes its data component in place.
        return new InteractionResultHolder<>(result, stack);
    }

    private static InteractionResult clear(final Level level, final ItemStack stack) {
        // Only the server removes the component; the client still gets a success result for the
        // hand swing.
        if (!level.isClientSide) {
            stack.remove(PropulsionDataComponents.SUPER_BUCKET_FLUID.get());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static InteractionResult interact(
        final Level level,
        final Player player,
        final InteractionHand hand,
        final ItemStack stack,
        final BlockHitResult hit
    ) {
        final FluidStack selected = getSelectedFluid(stack);
        // This check comes before the permission checks and applies only when a fluid is stored,
        // so sneaking empties containers only while the selection is empty.
        if (player.isShiftKeyDown() && !selected.isEmpty()) {
            return clear(level, stack);
        }

        final BlockPos clicked = hit.getBlockPos();
        if (!level.mayInteract(player, clicked) || !player.mayUseItemAt(clicked, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }
        // The client stops here, so every world and stack change below happens on the server only.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        final BlockState state = level.getBlockState(clicked);
        // A handler on the clicked face is tried first, and the side-less lookup covers blocks
        // that expose one only without a direction.
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, clicked, hit.getDirection());
        if (handler == null) {
            handler = level.getCapability(Capabilities.FluidHandler.BLOCK, clicked, null);
        }

        if (player.isShiftKeyDown()) {
            // A MISS still has a position but no targeted block, so nothing is emptied. Cauldrons
            // are reset only when the block has no handler.
            if (hit.getType() == HitResult.Type.BLOCK) {
                if (handler != null) {
                    SuperBucketFluidHandling.clearContainer(handler);
                } else if (state.is(Blocks.WATER_CAULDRON) || state.is(Blocks.LAVA_CAULDRON)) {
                    level.setBlockAndUpdate(clicked, Blocks.CAULDRON.defaultBlockState());
                    level.gameEvent(player, GameEvent.FLUID_PICKUP, clicked);
                }
            }
            return InteractionResult.CONSUME;
        }

        if (selected.isEmpty()) {
            // A handler is tried first, then the world fluid. Flowing fluid is stored as its
            // source, so flowing water is stored as water, and 1000 mB stands for one bucket.
            FluidStack copied = handler == null ? FluidStack.EMPTY : SuperBucketFluidHandling.copyFluid(handler);
            if (copied.isEmpty()) {
                final FluidState fluidState = level.getFluidState(clicked);
                if (!fluidState.isEmpty()) {
                    Fluid fluid = fluidState.getType();
                    if (fluid instanceof FlowingFluid flowing) fluid = flowing.getSource();
                    copied = new FluidStack(fluid, 1000);
                } else if (state.is(Blocks.WATER_CAULDRON)) {
                    copied = new FluidStack(Fluids.WATER, 1000);
                } else if (state.is(Blocks.LAVA_CAULDRON)) {
                    copied = new FluidStack(Fluids.LAVA, 1000);
                }
            }
            // When no fluid is found, the stack is left unchanged.
            if (!copied.isEmpty()) {
                stack.set(PropulsionDataComponents.SUPER_BUCKET_FLUID.get(), copied);
            }
            return InteractionResult.CONSUME;
        }

        // A handler wins over the cauldron and world-placement paths.
        if (handler != null) {
            SuperBucketFluidHandling.fillContainer(handler, selected);
            return InteractionResult.CONSUME;
        }

        if (state.getBlock() instanceof AbstractCauldronBlock) {
            BlockState filled = null;
            // Water fills an empty or partly filled water cauldron to level 3. Lava goes only into
            // an empty or lava cauldron. Any other pair, such as lava into a water cauldron,
            // leaves filled null and changes nothing.
            if (selected.is(Fluids.WATER) && (state.is(Blocks.CAULDRON) || state.is(Blocks.WATER_CAULDRON))) {
                filled = Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3);
            } else if (selected.is(Fluids.LAVA) && (state.is(Blocks.CAULDRON) || state.is(Blocks.LAVA_CAULDRON))) {
                filled = Blocks.LAVA_CAULDRON.defaultBlockState();
            }
            // Skipping an equal state avoids an extra update and game event on a cauldron that is
            // already full.
            if (filled != null && !filled.equals(state)) {
                level.setBlockAndUpdate(clicked, filled);
                level.gameEvent(player, GameEvent.FLUID_PLACE, clicked);
            }
            return InteractionResult.CONSUME;
        }

        // The fluid goes into the clicked block on a MISS, when the block can take the liquid
        // itself, or when the fluid can replace it. Otherwise it goes into the neighbour through
        // the clicked face, so clicking the top of stone places fluid above it.
        final boolean canContain = state.getBlock() instanceof LiquidBlockContainer container
            && container.canPlaceLiquid(player, level, clicked, state, selected.getFluid());
        final BlockPos target = hit.getType() == HitResult.Type.MISS
            || canContain
            || state.canBeReplaced(selected.getFluid())
            ? clicked
            : clicked.relative(hit.getDirection());
        // The target can differ from the clicked position, so permission is checked again for it.
        if (!level.mayInteract(player, target) || !player.mayUseItemAt(target, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }

        // A temporary 1000 mB tank acts as the source for tryPlaceFluid, so placing drains that
        // tank and never touches the stack's selection, which stays for the next use.
        final FluidStack placed = selected.copyWithAmount(1000);
        final FluidTank source = new FluidTank(1000);
        source.setFluid(placed);
        FluidUtil.tryPlaceFluid(player, level, hand, target, source, placed);
        return InteractionResult.CONSUME;
    }
}
