/*
 * Places and orients one of the two frequency slots of an RCS nozzle, for Create's value box
 * rendering and hit testing. The position is taken from RcsOrientation.slot, and the rotation
 * turns the box to face out through the nozzle's face in world directions, both resolved from the
 * block's normal.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.createmod.catnip.math.AngleHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * One of an RCS nozzle's two frequency slots, on the face the nozzle exhausts through.
 */
public class RcsNozzleValueBox extends ValueBoxTransform.Dual {
    /**
     * The nozzle's canonical direction, not a world direction. It is turned through the block's
     * normal each time it is used.
     */
    private final Direction nozzle;

    public RcsNozzleValueBox(final Direction nozzle, final boolean first) {
        super(first);
        this.nozzle = nozzle;
    }

    @Override
    public Vec3 getLocalOffset(final LevelAccessor level, final BlockPos pos, final BlockState state) {
        final Vector3d slot = RcsOrientation.slot(this.nozzle, RcsThrusterBlock.normal(state), this.first);
        return new Vec3(slot.x, slot.y, slot.z);
    }

    /** Turns the box to face out of the nozzle's face. */
    @Override
    public void rotate(final LevelAccessor level, final BlockPos pos, final BlockState state, final PoseStack ms) {
        final Direction face = RcsOrientation.direction(this.nozzle, RcsThrusterBlock.normal(state));
        // Yaw follows the face's horizontal angle plus 180. For UP and DOWN the pitch step below
        // then turns the box to face vertically.
        ms.mulPose(Axis.YP.rotationDegrees(AngleHelper.horizontalAngle(face) + 180));
        // Pitch is 90 for an UP face, 270 for DOWN, and 0 for any horizontal face.
        ms.mulPose(Axis.XP.rotationDegrees(face == Direction.UP ? 90 : face == Direction.DOWN ? 270 : 0));
    }
}
