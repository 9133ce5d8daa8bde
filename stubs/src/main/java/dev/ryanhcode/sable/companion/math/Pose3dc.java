// Stand-in for Sable's read-only pose (not the real interface): world = position + orientation * (scale * (p -
// rotationPoint)); the inverse undoes each step in reverse order.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    Vector3dc scale();

    default Vector3d transformPosition(Vector3dc pos, Vector3d dest) {
        return orientation().transform(dest.set(pos).sub(rotationPoint()).mul(scale())).add(position());
    }

    default Vector3d transformPositionInverse(Vector3dc pos, Vector3d dest) {
        return orientation().transformInverse(dest.set(pos).sub(position())).div(scale()).add(rotationPoint());
    }

    default Vector3d transformNormal(Vector3dc normal, Vector3d dest) {
        return orientation().transform(dest.set(normal).mul(scale()));
    }

    default Vector3d transformNormalInverse(Vector3dc normal, Vector3d dest) {
        return orientation().transformInverse(dest.set(normal)).div(scale());
    }

    default Vector3d transformPosition(Vector3d pos) {
        return transformPosition(pos, pos);
    }

    default Vec3 transformPosition(Vec3 pos) {
        Vector3d v = transformPosition(new Vector3d(pos.x, pos.y, pos.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }

    default Vec3 transformPositionInverse(Vec3 pos) {
        Vector3d v = transformPositionInverse(new Vector3d(pos.x, pos.y, pos.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }

    default Vec3 transformNormal(Vec3 normal) {
        Vector3d v = transformNormal(new Vector3d(normal.x, normal.y, normal.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }
}
