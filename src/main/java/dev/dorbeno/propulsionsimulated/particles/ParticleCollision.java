/*
 * Finds where, within one step, a particle's axis-aligned box first touches a block collision
 * shape. sweep visits every block cell the box covers at its start and end, and grows each
 * collision box by the particle's half extents. It then clips the ray from the particle's centre
 * against that box one axis at a time. The earliest entry time in [0, 1] wins, and the axis of
 * that entry gives the face normal. The result is null when nothing is hit.
 */
package dev.dorbeno.propulsionsimulated.particles;

import dev.ryanhcode.sable.sublevel.SubLevel;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sweeps a particle's box along its motion against the collision shapes of the level's blocks. The
 * owner is the sub-level the particle rides; its blocks stay in plot space, away from the world
 * positions swept here, so the particle never hits them.
 */
public final class ParticleCollision {
    /** Motion travelled before contact, and the unit outward normal of the surface met. */
    public record Hit(Vec3 movement, Vec3 normal) {
    }

    private ParticleCollision() {
    }

    @Nullable
    public static Hit sweep(final Level level, final AABB box, final Vec3 motion, @Nullable final SubLevel owner) {
        // Squared length 1e-14 is a motion of 1e-7 blocks. Anything shorter counts as no movement,
        // which also keeps the divisions below away from tiny deltas.
        if (motion.lengthSqr() < 1.0E-14) {
            return null;
        }
        // Half extents and centre of the particle box. After the block boxes are grown by half,
        // only the centre point has to be traced.
        final double[] half = {(box.maxX - box.minX) / 2, (box.maxY - box.minY) / 2, (box.maxZ - box.minZ) / 2};
        final double[] start = {(box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2, (box.minZ + box.maxZ) / 2};
        final double[] delta = {motion.x, motion.y, motion.z};
        double bestTime = Double.POSITIVE_INFINITY;
        int bestAxis = -1;
        // Each range covers the box at both ends of the motion, so every cell the step passes
        // through is visited. E.g. minX 0.9, maxX 1.1 and motion.x 0.5 visit x 0 to 1.
        for (int x = Mth.floor(Math.min(box.minX, box.minX + motion.x)); x <= Mth.floor(Math.max(box.maxX, box.maxX + motion.x)); x++) {
            for (int y = Mth.floor(Math.min(box.minY, box.minY + motion.y)); y <= Mth.floor(Math.max(box.maxY, box.maxY + motion.y)); y++) {
                for (int z = Mth.floor(Math.min(box.minZ, box.minZ + motion.z)); z <= Mth.floor(Math.max(box.maxZ, box.maxZ + motion.z)); z++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    // A cell can give several boxes or none. Shape coordinates are local to the
                    // cell, hence the x, y, z added below.
                    for (final AABB shape : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                        // The block box grown by the particle's half size turns the box sweep into a ray.
                        final double[] lo = {x + shape.minX - half[0], y + shape.minY - half[1], z + shape.minZ - half[2]};
                        final double[] hi = {x + shape.maxX + half[0], y + shape.maxY + half[1], z + shape.maxZ + half[2]};
                        double enter = Double.NEGATIVE_INFINITY;
                        double exit = Double.POSITIVE_INFINITY;
                        int axis = -1;
                        // The loop stops as soon as enter passes exit, because the ray has already
                        // missed this box.
                        for (int i = 0; i < 3 && enter <= exit; i++) {
                            // With no motion on this axis the centre stays at start[i]. If that
                            // lies outside the grown slab the box is never reached, so exit is
                            // forced below enter.
                            if (delta[i] == 0.0) {
                                if (start[i] <= lo[i] || start[i] >= hi[i]) {
                                    exit = Double.NEGATIVE_INFINITY;
                                }
                                continue;
                            }
                            // a and b are the fractions of the motion at which the centre crosses
                            // the slab's two planes. E.g. start 0.5, delta 1, lo 1, hi 2 give a
                            // 0.5 and b 1.5.
                            final double a = (lo[i] - start[i]) / delta[i];
                            final double b = (hi[i] - start[i]) / delta[i];
                            // The latest entry over all axes is the moment the centre is inside
                            // every slab. The axis that set it is the face struck.
                            if (Math.min(a, b) > enter) {
                                enter = Math.min(a, b);
                                axis = i;
                            }
                            // The earliest exit over all axes is when the centre first leaves the
                            // box. The box is hit only if that comes after the entry.
                            exit = Math.min(exit, Math.max(a, b));
                        }
                        // A box the particle already overlaps is not hit, so it can leave it.
                        if (axis >= 0 && enter < exit && enter >= 0.0 && enter <= 1.0 && enter < bestTime) {
                            bestTime = enter;
                            bestAxis = axis;
                        }
                    }
                }
            }
        }
        // No box was entered within this step.
        if (bestAxis < 0) {
            return null;
        }
        // The normal points against the motion on the hit axis. Moving +x into a box gives (-1, 0,
        // 0).
        final double side = -Math.signum(delta[bestAxis]);
        final Vec3 normal = new Vec3(bestAxis == 0 ? side : 0, bestAxis == 1 ? side : 0, bestAxis == 2 ? side : 0);
        // The movement is cut at the contact time. E.g. motion (1, 0, 0) at time 0.5 gives (0.5,
        // 0, 0).
        return new Hit(motion.scale(bestTime), normal);
    }
}
