/*
 * Converts between a vector thruster's two control coordinates and a thrust direction for a given
 * facing. Both conversions build the same frame from the facing. thrustDirection rotates the
 * resting exhaust by pitch and then yaw, and coordinates undoes that with atan2 and asin, then
 * clamps to the reachable range.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster;

import net.minecraft.core.Direction;

import org.joml.Vector3d;

/**
 * Maps between a vector thruster's two control coordinates and its thrust direction. x yaws the
 * nozzle about the block's up axis and y pitches it about its right axis, each -1..1 for
 * -MAX_ANGLE..MAX_ANGLE, in the same frame and order as VectorThrusterPhysics.
 */
public final class VectorThrusterControlMath {
    /**
     * 30 degrees in radians, reached at a coordinate of 1.
     */
    public static final double MAX_ANGLE = Math.toRadians(30);

    private VectorThrusterControlMath() {
    }

    public record Coordinates(float x, float y) {
    }

    /** [forward, right, up] for a facing, built as VectorThrusterPhysics builds them. */
    private static Vector3d[] frame(final Direction facing) {
        final Vector3d forward = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        // Crossing a vertical forward with world up would give a zero vector, so world Z is used
        // instead.
        final boolean vertical = Math.abs(forward.y) > 0.999;
        final Vector3d right = new Vector3d(forward)
                .cross(vertical ? new Vector3d(0.0, 0.0, 1.0) : new Vector3d(0.0, 1.0, 0.0))
                .normalize();
        if (vertical) {
            // E.g. facing UP: forward (0,1,0) crossed with (0,0,1) is (1,0,0), negated to right
            // (-1,0,0), giving up (0,0,-1); facing NORTH gives right (1,0,0) and up (0,1,0).
            right.negate();
        }
        return new Vector3d[] {forward, right, new Vector3d(right).cross(forward).normalize()};
    }

    public static Vector3d thrustDirection(final Direction facing, final float x, final float y) {
        final Vector3d[] f = frame(facing);
        final double yaw = Math.clamp(x, -1f, 1f) * MAX_ANGLE;
        final double pitch = Math.clamp(y, -1f, 1f) * MAX_ANGLE;
        // The exhaust rests along -forward; it is pitched about right, then yawed about up.
        final Vector3d exhaust = new Vector3d(f[0]).negate()
                .rotateAxis(pitch, f[1].x, f[1].y, f[1].z)
                .rotateAxis(yaw, f[2].x, f[2].y, f[2].z);
        return exhaust.negate();
    }

    /** The reachable coordinates closest to a direction; a zero direction gives the rest position. */
    public static Coordinates coordinates(final Direction facing, final Vector3d thrustDirection) {
        if (!thrustDirection.isFinite() || thrustDirection.lengthSquared() == 0) {
            return new Coordinates(0f, 0f);
        }
        final Vector3d[] f = frame(facing);
        final Vector3d exhaust = new Vector3d(thrustDirection).negate().normalize();
        // E.g. a thrust along forward gives exhaust -forward, so yaw is atan2(0, 1) = 0 and pitch
        // is 0.
        final double yaw = Math.atan2(exhaust.dot(f[1]), -exhaust.dot(f[0]));
        final double pitch = -Math.asin(Math.clamp(exhaust.dot(f[2]), -1.0, 1.0));
        return new Coordinates((float) Math.clamp(yaw / MAX_ANGLE, -1, 1), (float) Math.clamp(pitch / MAX_ANGLE, -1, 1));
    }
}
