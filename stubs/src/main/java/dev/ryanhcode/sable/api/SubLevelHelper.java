// Stand-in for Sable's SubLevelHelper (not the real class): the sub-levels of each level, kept in lists, and
// lookups and pose projections over them. Air is still, so velocity relative to air is the point's velocity.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class SubLevelHelper {
    private final Map<Level, List<SubLevel>> subLevels = Collections.synchronizedMap(new WeakHashMap<>());

    public void add(Level level, SubLevel subLevel) {
        subLevels.computeIfAbsent(level, l -> new CopyOnWriteArrayList<>()).add(subLevel);
    }

    private List<SubLevel> all(Level level) {
        List<SubLevel> list = subLevels.get(level);
        if (list == null)
            return List.of();
        list.removeIf(SubLevel::isRemoved);
        return list;
    }

    @Nullable
    public SubLevel getContaining(Level level, BlockPos pos) {
        for (SubLevel subLevel : all(level))
            if (subLevel.getPlot().contains(pos))
                return subLevel;
        return null;
    }

    @Nullable
    public SubLevel getContaining(Level level, Vec3 pos) {
        return getContaining(level, BlockPos.containing(pos));
    }

    public Iterable<SubLevel> getAllIntersecting(Level level, BoundingBox3dc box) {
        List<SubLevel> result = new ArrayList<>();
        for (SubLevel subLevel : all(level)) {
            BoundingBox3dc b = subLevel.boundingBox();
            if (b.minX() <= box.maxX() && b.maxX() >= box.minX() && b.minY() <= box.maxY() && b.maxY() >= box.minY()
                    && b.minZ() <= box.maxZ() && b.maxZ() >= box.minZ())
                result.add(subLevel);
        }
        return result;
    }

    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel subLevel = getContaining(level, pos);
        return subLevel == null ? pos : subLevel.logicalPose().transformPosition(pos);
    }

    public Vec3 getVelocity(Level level, Vec3 pos) {
        Vector3d v = pointVelocity(level, new Vector3d(pos.x, pos.y, pos.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }

    public static Vector3d getVelocityRelativeToAir(Level level, Vector3dc pos, Vector3d dest) {
        return pointVelocity(level, pos, dest);
    }

    private static Vector3d pointVelocity(Level level, Vector3dc pos, Vector3d dest) {
        SubLevel subLevel = Sable.HELPER.getContaining(level, BlockPos.containing(pos.x(), pos.y(), pos.z()));
        if (subLevel == null)
            return dest.zero();
        Vector3d arm = subLevel.logicalPose().transformPosition(pos, new Vector3d()).sub(subLevel.logicalPose().position());
        return new Vector3d(subLevel.angularVelocity()).cross(arm).add(subLevel.linearVelocity(), dest);
    }
}
