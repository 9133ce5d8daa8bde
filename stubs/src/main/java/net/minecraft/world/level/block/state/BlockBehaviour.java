// Stand-in for Minecraft's BlockBehaviour (not the real class): block settings and the behaviour hooks a block
// overrides; the defaults do what an inert full block does, and a block that changes loses its block entity.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public boolean isAirBlock() {
        return properties.air;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moving) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Unlike Minecraft, this default does not first check that the state has a block entity
        // before removing one.
        if (!state.is(newState.getBlock()))
            level.removeBlockEntity(pos);
    }

    public final void onPlaceHook(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        onPlace(state, level, pos, oldState, false);
    }

    public final void onRemoveHook(BlockState state, Level level, BlockPos pos, BlockState newState) {
        onRemove(state, level, pos, newState, false);
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        return properties.air || properties.replaceable;
    }

    public static class Properties {
        boolean air;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        /**
         * The strength is ignored in this stub; Minecraft sets the block's destroy time and
         * explosion resistance from it.
         */
        public Properties strength(float strength) {
            return this;
        }
    }
}
