package dev.dorbeno.propulsionsimulated.compat.computercraft;

import dan200.computercraft.api.lua.IComputerSystem;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelHelper;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Per-tick snapshot of the ship a computer sits on. Every ship.* query reads the same pose/mass, so the
 * snapshot is built once per server tick and memoized per computer.
 */
final class ShipContext {

    /** Keyed weakly by the computer: entries follow the computer's lifetime. */
    private static final Map<IComputerSystem, ShipContext> CACHE = new WeakHashMap<>();

    final ServerSubLevel subLevel;
    final Pose3dc pose;
    final Quaterniondc orientation;

    /** Null when the mass tracker is missing or invalid. */
    @Nullable final MassData mass;
    final Vector3dc centerOfMassPlot;

    private final ServerLevel level;
    private final BlockPos pos;
    private final long tick;

    private ShipContext(ServerSubLevel subLevel, ServerLevel level, BlockPos pos) {
        this.subLevel = subLevel;
        this.level = level;
        this.pos = pos.immutable();
        this.tick = level.getGameTime();
        this.pose = subLevel.logicalPose();
        // The orientation is copied before normalizing so the pose's own quaternion is not
        // modified. A normalized quaternion rotates without scaling.
        this.orientation = new Quaterniond(pose.orientation()).normalize();
        MassData mass = subLevel.getMassTracker();
        this.mass = mass == null || mass.isInvalid() ? null : mass;
        // Without valid mass data, the pose's rotation point stands in for the center of mass.
        this.centerOfMassPlot = new Vector3d(this.mass != null ? this.mass.getCenterOfMass() : pose.rotationPoint());
    }

    /** Null when the computer is not on a ship. */
    @Nullable
    static ShipContext of(IComputerSystem computer) {
        ServerLevel level = computer.getLevel();
        BlockPos pos = computer.getPosition();
        if (level == null || pos == null) return null;
        // WeakHashMap is not thread-safe, so every read and write goes through this lock.
        synchronized (CACHE) {
            ShipContext cached = CACHE.get(computer);
            // A cached snapshot is reused only within the same game tick, level and position, and
            // only while its ship still exists. Anything else rebuilds it.
            if (cached != null && cached.tick == level.getGameTime()
                    && cached.level == level && cached.pos.equals(pos)
                    && !cached.subLevel.isRemoved()) {
                return cached;
            }
        }
        // The lookup runs outside the lock, so two callers may both build a snapshot. The later
        // put() replaces the earlier one.
        if (!(Sable.HELPER.getContaining(level, pos) instanceof ServerSubLevel ship) || ship.isRemoved()) return null;
        ShipContext context = new ShipContext(ship, level, pos);
        synchronized (CACHE) {
            CACHE.put(computer, context);
        }
        return context;
    }

    /** Rotate a ship-local direction vector into the world frame - no translation. */
    Vector3d rotateToWorld(Vector3dc vector) {
        // The argument is copied, so the caller's vector is left untouched.
        return orientation.transform(new Vector3d(vector));
    }

    /** Rotate a world direction vector into the ship's local frame - no translation. */
    Vector3d rotateToLocal(Vector3dc vector) {
        return orientation.transformInverse(new Vector3d(vector));
    }

    /** A plot position relative to the center of mass. */
    Vector3d plotToLocal(Vector3dc plot) {
        return new Vector3d(plot).sub(centerOfMassPlot);
    }

    Vector3d plotToWorld(Vector3dc plot) {
        return pose.transformPosition(plot, new Vector3d());
    }

    Vector3d centerOfMassWorld() {
        return plotToWorld(centerOfMassPlot);
    }

    double massOrZero() {
        return mass != null ? mass.getMass() : 0;
    }

    /** Heading (0-360), pitch and roll, in degrees. */
    double[] headingPitchRoll() {
        // YXZ Euler decomposition of the orientation; adding 0.0 turns -0.0 into 0.0.
        Vector3d euler = orientation.getEulerAnglesYXZ(new Vector3d());
        // Heading is negated and wrapped into [0, 360), so a yaw of +π/2 reads as 270. Roll is
        // wrapped into [-180, 180).
        return new double[]{
                Mth.positiveModulo(-Math.toDegrees(euler.y), 360.0) + 0.0,
                Math.toDegrees(euler.x) + 0.0,
                Mth.wrapDegrees(-Math.toDegrees(euler.z)) + 0.0,
        };
    }

    Vector3d velocityWorld() {
        RigidBodyHandle handle = RigidBodyHandle.of(subLevel);
        // A missing or invalid rigid body reports zero motion rather than failing.
        if (handle == null || !handle.isValid()) return new Vector3d();
        // This gives the velocity at the center of mass: the body's linear velocity plus ω × r,
        // with r running from the pose position to the center of mass. For example, ω = (0, 1, 0)
        // and r = (1, 0, 0) add (0, 0, -1).
        Vector3d rotationPoint = centerOfMassWorld().sub(pose.position(), new Vector3d());
        return handle.getLinearVelocity(new Vector3d())
                .add(handle.getAngularVelocity(new Vector3d()).cross(rotationPoint));
    }

    Vector3d angularVelocityWorldDegrees() {
        RigidBodyHandle handle = RigidBodyHandle.of(subLevel);
        if (handle == null || !handle.isValid()) return new Vector3d();
        // Converts radians per second to degrees per second, so π rad/s becomes 180.
        return handle.getAngularVelocity(new Vector3d()).mul(180.0 / Math.PI);
    }

    /** The ship's velocity relative to the air, sampled at the center of mass. */
    Vector3d airVelocityWorld() {
        return SubLevelHelper.getVelocityRelativeToAir(subLevel.getLevel(), centerOfMassPlot, new Vector3d());
    }

    Vector3d gravityWorld() {
        return DimensionPhysicsData.getGravity(subLevel.getLevel(), centerOfMassWorld(), new Vector3d());
    }
}
