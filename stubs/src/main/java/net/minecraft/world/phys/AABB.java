// Stand-in for Minecraft's AABB (not the real class): an axis-aligned box, with the ray clip that the level and
// the lidar use.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB inflate(double d) {
        return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public AABB move(Vec3 v) {
        return new AABB(minX + v.x, minY + v.y, minZ + v.z, maxX + v.x, maxY + v.y, maxZ + v.z);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(Vec3 p) {
        return p.x >= minX && p.x < maxX && p.y >= minY && p.y < maxY && p.z >= minZ && p.z < maxZ;
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }

    /** Where the segment from→to enters the box; empty when it misses or starts inside. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] entry = entry(from, to);
        return entry == null ? Optional.empty() : Optional.of(from.lerp(to, entry[0]));
    }

    /** The nearest entry of the segment into the block-local boxes moved to pos, or null. */
    @Nullable
    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = null;
        for (AABB box : boxes) {
            double[] entry = box.move(Vec3.atLowerCornerOf(pos)).entry(from, to);
            if (entry != null && (best == null || entry[0] < best[0]))
                best = entry;
        }
        if (best == null)
            return null;
        int axis = (int) best[1];
        double step = axis == 0 ? to.x - from.x : axis == 1 ? to.y - from.y : to.z - from.z;
        Direction face = axis == 0 ? (step > 0 ? Direction.WEST : Direction.EAST)
                : axis == 1 ? (step > 0 ? Direction.DOWN : Direction.UP) : (step > 0 ? Direction.NORTH : Direction.SOUTH);
        return new BlockHitResult(from.lerp(to, best[0]), face, pos, false);
    }

    /** Slab test: {entry parameter in [0, 1], axis of the entry face}, or null. */
    @Nullable
    private double[] entry(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0e-12) {
                if (o[i] < lo[i] || o[i] > hi[i])
                    return null;
                continue;
            }
            double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
            if (Math.min(a, b) > enter) {
                enter = Math.min(a, b);
                axis = i;
            }
            exit = Math.min(exit, Math.max(a, b));
        }
        if (axis < 0 || enter > exit || enter < -1.0e-7 || enter > 1)
            return null;
        return new double[]{Math.max(0, enter), axis};
    }
}
