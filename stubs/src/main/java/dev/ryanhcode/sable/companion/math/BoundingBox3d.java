// Stand-in for Sable's bounding box (not the real class): an axis-aligned box; a pose transform replaces it
// with the box around its eight transformed corners.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public class BoundingBox3d implements BoundingBox3dc {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public BoundingBox3d(BoundingBox3dc other) {
        this(other.minX(), other.minY(), other.minZ(), other.maxX(), other.maxY(), other.maxZ());
    }

    public BoundingBox3d transform(Pose3dc pose) {
        return transform(pose, false);
    }

    public BoundingBox3d transformInverse(Pose3dc pose) {
        return transform(pose, true);
    }

    private BoundingBox3d transform(Pose3dc pose, boolean inverse) {
        double[] lo = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
        double[] hi = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        Vector3d c = new Vector3d();
        for (int i = 0; i < 8; i++) {
            c.set((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ);
            if (inverse)
                pose.transformPositionInverse(c, c);
            else
                pose.transformPosition(c, c);
            for (int a = 0; a < 3; a++) {
                lo[a] = Math.min(lo[a], c.get(a));
                hi[a] = Math.max(hi[a], c.get(a));
            }
        }
        minX = lo[0];
        minY = lo[1];
        minZ = lo[2];
        maxX = hi[0];
        maxY = hi[1];
        maxZ = hi[2];
        return this;
    }

    @Override
    public double minX() {
        return minX;
    }

    @Override
    public double minY() {
        return minY;
    }

    @Override
    public double minZ() {
        return minZ;
    }

    @Override
    public double maxX() {
        return maxX;
    }

    @Override
    public double maxY() {
        return maxY;
    }

    @Override
    public double maxZ() {
        return maxZ;
    }
}
