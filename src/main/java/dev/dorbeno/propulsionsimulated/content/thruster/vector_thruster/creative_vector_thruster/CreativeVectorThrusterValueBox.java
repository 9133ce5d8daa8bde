/*
 * Places a Create value box on a creative vector thruster. The box's offset starts at a fixed
 * point in north-facing voxel space and is rotated to the block's FACING. rotate() turns the
 * render pose to match that side.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.creative_vector_thruster;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CreativeVectorThrusterValueBox extends ValueBoxTransform.Dual {

    public CreativeVectorThrusterValueBox(boolean first) {
        super(first);
    }

    @Override
    public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
        // Voxel (8, 8, 0) is the middle of the block's north face (0.5, 0.5, 0), which is why the
        // NORTH case returns the point unrotated.
        Vec3 local = VecHelper.voxelSpace(8, 8, 0);
        return rotatePointForFacing(local, state.getValue(CreativeVectorThrusterBlock.FACING));
    }

    @Override
    public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Direction facing = state.getValue(CreativeVectorThrusterBlock.FACING);
        // Horizontal facings only turn about Y. UP and DOWN add an X tilt of 90 or 270 degrees so
        // the box lies on the top or bottom face.
        float yRot = AngleHelper.horizontalAngle(facing) + 180;
        float xRot = facing == Direction.UP ? 90 : facing == Direction.DOWN ? 270 : 0;
        ms.mulPose(Axis.YP.rotationDegrees(yRot));
        ms.mulPose(Axis.XP.rotationDegrees(xRot));
    }

    @Override
    public float getScale() {
        return .4975f;
    }

    private Vec3 rotatePointForFacing(Vec3 vec, Direction blockFacing) {
        // The switch expression covers all six directions, so it needs no default. EAST and WEST
        // use opposite Y turns, and UP and DOWN turn about X around the block centre.
        return switch (blockFacing) {
            case NORTH -> vec;
            case EAST -> VecHelper.rotateCentered(vec, -90, Direction.Axis.Y);
            case SOUTH -> VecHelper.rotateCentered(vec, 180, Direction.Axis.Y);
            case WEST -> VecHelper.rotateCentered(vec, 90, Direction.Axis.Y);
            case UP -> VecHelper.rotateCentered(vec, 90, Direction.Axis.X);
            case DOWN -> VecHelper.rotateCentered(vec, -90, Direction.Axis.X);
        };
    }
}
