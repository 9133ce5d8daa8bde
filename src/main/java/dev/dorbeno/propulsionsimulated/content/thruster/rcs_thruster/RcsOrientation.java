/*
 * Pure geometry for RCS nozzles, all built on direction, which turns a canonical direction by the
 * shortest rotation that takes DOWN onto the block's normal and snaps the result to the nearest
 * Direction. point, slot and impulse build on that result to give, in block-local coordinates, the
 * nozzle's face centre, its frequency slot positions, and the push of a nozzle. RcsNozzleValueBox
 * uses these to place and rotate its boxes.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import net.minecraft.core.Direction;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Nozzle geometry of RCS thrusters. Nozzles are described in a canonical frame whose mounting
 * normal is DOWN: a single RCS has one nozzle exhausting DOWN, along its normal; a full RCS has
 * four exhausting NORTH, EAST, SOUTH and WEST. The frame is rotated onto the block's normal.
 * Thrust is opposite the exhaust.
 */
public final class RcsOrientation {
    private static final Direction[] SINGLE = {Direction.DOWN};
    private static final Direction[] FULL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private RcsOrientation() {
    }

    /** The nozzle's canonical exhaust direction, which also names the nozzle. */
    public static Direction nozzle(final boolean single, final int index) {
        // A single RCS accepts only index 0 and a full RCS indices 0 to 3. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return (single ? SINGLE : FULL)[index];
    }

    /**
     * A separate name for the same value, because the nozzle's canonical name is also its exhaust
     * direction.
     */
    public static Direction exhaust(final boolean single, final int index) {
        return nozzle(single, index);
    }

    /** The canonical direction turned so that DOWN becomes the normal. */
    public static Direction direction(final Direction canonical, final Direction normal) {
        // For normal DOWN the rotation is the identity. For normal EAST the rotation axis is +Z,
        // so DOWN becomes EAST, UP becomes WEST, and NORTH stays NORTH.
        final Vector3d v = new Quaterniond().rotationTo(0, -1, 0, normal.getStepX(), normal.getStepY(), normal.getStepZ())
                .transform(new Vector3d(canonical.getStepX(), canonical.getStepY(), canonical.getStepZ()));
        // Snapping with getNearest removes floating-point error from the quaternion and returns an
        // exact Direction.
        return Direction.getNearest(v.x, v.y, v.z);
    }

    /** Where the nozzle sits in the block: the middle of the face it exhausts through. */
    public static Vector3d point(final Direction nozzle, final Direction normal) {
        final Direction out = direction(nozzle, normal);
        // Offsets half a block from the centre along the exhaust. An out of EAST gives (1.0, 0.5,
        // 0.5).
        return new Vector3d(0.5 + 0.5 * out.getStepX(), 0.5 + 0.5 * out.getStepY(), 0.5 + 0.5 * out.getStepZ());
    }

    /**
     * Where a nozzle's frequency slot sits in the block: on the nozzle's face, a quarter block from
     * the nozzle, the first slot towards canonical UP (NORTH for a nozzle on the normal) and the
     * second away from it.
     */
    public static Vector3d slot(final Direction nozzle, final Direction normal, final boolean first) {
        // The nozzle along the normal (Y axis) uses NORTH as the reference, the others use UP.
        // Normal DOWN, nozzle NORTH: point (0.5, 0.5, 0), across UP, first slot (0.5, 0.75, 0),
        // second slot (0.5, 0.25, 0).
        final Direction across = direction(nozzle.getAxis() == Direction.Axis.Y ? Direction.NORTH : Direction.UP, normal);
        return point(nozzle, normal)
                .add(new Vector3d(across.getStepX(), across.getStepY(), across.getStepZ()).mul(first ? 0.25 : -0.25));
    }

    /** Impulse of a nozzle: opposite its exhaust, of magnitude power × force. */
    public static Vector3d impulse(final boolean single, final int index, final Direction normal, final double power, final double force) {
        final Direction out = direction(exhaust(single, index), normal);
        // Single RCS with normal DOWN: exhaust DOWN, impulse (0, power × force, 0), pointing up.
        return new Vector3d(-out.getStepX(), -out.getStepY(), -out.getStepZ()).mul(power * force);
    }
}
