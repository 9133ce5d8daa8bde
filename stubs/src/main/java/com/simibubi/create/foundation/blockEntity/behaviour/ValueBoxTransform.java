// Stand-in for Create's ValueBoxTransform (not the real class): where a value slot sits on a block.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Function;
import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class ValueBoxTransform {
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    public abstract void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms);

    public float getScale() {
        return .5f;
    }

    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            return rotatedFromSouth(getSouthLocation(), direction);
        }

        /**
         * Leaves the pose untouched; Create's Sided turns it to face the slot's side.
         */
        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        }

        private static Vec3 rotatedFromSouth(Vec3 south, Direction side) {
            if (side.getAxis().isHorizontal())
                return net.createmod.catnip.math.VecHelper.rotateCentered(south, 180 - side.get2DDataValue() * 90 + 180, Direction.Axis.Y);
            return net.createmod.catnip.math.VecHelper.rotateCentered(south, side == Direction.UP ? -90 : 90, Direction.Axis.X);
        }
    }

    public abstract static class Dual extends ValueBoxTransform {
        protected final boolean first;

        public Dual(boolean first) {
            this.first = first;
        }

        public static Pair<ValueBoxTransform, ValueBoxTransform> makeSlots(Function<Boolean, ? extends Dual> factory) {
            return Pair.of(factory.apply(true), factory.apply(false));
        }
    }
}
