// Stand-in for catnip's VecHelper (not the real class): vector helpers.
package net.createmod.catnip.math;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    public static final Vec3 CENTER_OF_ORIGIN = new Vec3(0.5, 0.5, 0.5);

    private VecHelper() {
    }

    public static Vec3 getCenterOf(Vec3i pos) {
        return Vec3.atCenterOf(pos);
    }

    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x, y, z).scale(1 / 16f);
    }

    public static Vec3 rotate(Vec3 vec, double deg, Direction.Axis axis) {
        // Uses exact double sine and cosine, where catnip uses Minecraft's float Mth.sin and
        // Mth.cos, so results can differ slightly.
        double rad = Math.toRadians(deg), sin = Math.sin(rad), cos = Math.cos(rad);
        return switch (axis) {
            case X -> new Vec3(vec.x, vec.y * cos - vec.z * sin, vec.z * cos + vec.y * sin);
            case Y -> new Vec3(vec.x * cos + vec.z * sin, vec.y, vec.z * cos - vec.x * sin);
            case Z -> new Vec3(vec.x * cos - vec.y * sin, vec.y * cos + vec.x * sin, vec.z);
        };
    }

    public static Vec3 rotateCentered(Vec3 vec, double deg, Direction.Axis axis) {
        return rotate(vec.subtract(CENTER_OF_ORIGIN), deg, axis).add(CENTER_OF_ORIGIN);
    }
}
