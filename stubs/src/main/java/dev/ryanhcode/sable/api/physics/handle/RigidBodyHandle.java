// Stand-in for Sable's RigidBodyHandle (not the real class): reads the sub-level's set velocities and records
// every impulse applied (a linear one at the centre of mass), without integrating motion.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class RigidBodyHandle {
    private final ServerSubLevel subLevel;

    private RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    @Nullable
    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return subLevel.isRemoved() ? null : new RigidBodyHandle(subLevel);
    }

    public boolean isValid() {
        return !subLevel.isRemoved();
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(subLevel.linearVelocity());
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(subLevel.angularVelocity());
    }

    public void applyImpulseAtPoint(Vector3dc point, Vector3dc impulse) {
        subLevel.impulses().add(new Impulse(new Vector3d(point), new Vector3d(impulse)));
    }

    public void applyLinearImpulse(Vector3dc impulse) {
        applyImpulseAtPoint(subLevel.getMassTracker().getCenterOfMass(), impulse);
    }

    public record Impulse(Vector3dc point, Vector3dc impulse) {
    }
}
