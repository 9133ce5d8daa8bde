/*
 * Finds the world-space point where a vector thruster's force acts: the nozzle tip, swung about a
 * pivot inside the block so it points away from the thrust. A right, up and forward frame is built
 * from the block facing, and the pivot is offset from the block centre. Yaw and pitch come from
 * the exhaust direction, and the resting nozzle point is rotated about the pivot by them.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class VectorThrusterPhysics {
    private static final double PIVOT_RIGHT_OFFSET = -0.0625;
    private static final double PIVOT_UP_OFFSET = 0.0625;
    private static final double PIVOT_FORWARD_OFFSET = 0.4375;
    private static final double NOZZLE_OFFSET = 0.45;

    private VectorThrusterPhysics() {
    }

    public static Vector3d applicationPoint(BlockPos pos, Direction facing, Vector3dc thrustDirection) {
        var forward = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        // For UP or DOWN, world up is parallel to forward and their cross product would vanish, so
        // Z is used as the reference axis instead.
        var vertical = Math.abs(forward.y) > 0.999;
        var right = new Vector3d(forward)
                .cross(vertical ? new Vector3d(0.0, 0.0, 1.0) : new Vector3d(0.0, 1.0, 0.0))
                .normalize();
        if (vertical) right.negate();
        var up = new Vector3d(right).cross(forward).normalize();
        var center = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        var pivot = new Vector3d(center)
                .fma(PIVOT_RIGHT_OFFSET, right)
                .fma(PIVOT_UP_OFFSET, up)
                .fma(PIVOT_FORWARD_OFFSET, forward);
        var exhaust = new Vector3d(thrustDirection).negate().normalize();
        // An exhaust straight back along -forward gives atan2(0, 1) = 0 yaw and zero pitch,
        // leaving the nozzle at its resting point, centre - 0.45 * forward.
        var yaw = Math.atan2(exhaust.dot(right), -exhaust.dot(forward));
        var pitch = -Math.asin(Math.clamp(exhaust.dot(up), -1.0, 1.0));
        return new Vector3d(center)
                .fma(-NOZZLE_OFFSET, forward)
                .sub(pivot)
                .rotateAxis(pitch, right.x, right.y, right.z)
                .rotateAxis(yaw, up.x, up.y, up.z)
                .add(pivot);
    }
}
