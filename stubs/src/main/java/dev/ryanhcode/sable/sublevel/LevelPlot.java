// Stand-in for Sable's plot (not the real class): the plot-space block positions a sub-level holds; it owns the
// chunks of those blocks, and its actors are the block entities at those positions that are sub-level actors.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class LevelPlot {
    private final Level level;
    private final Set<BlockPos> blocks = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<Long> chunks = ConcurrentHashMap.newKeySet();

    LevelPlot(Level level) {
        this.level = level;
    }

    private static long chunk(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    public void addBlock(BlockPos pos) {
        blocks.add(pos.immutable());
        chunks.add(chunk(pos));
    }

    public boolean contains(BlockPos pos) {
        return chunks.contains(chunk(pos));
    }

    public List<BlockEntitySubLevelActor> getBlockEntityActors() {
        List<BlockEntitySubLevelActor> actors = new ArrayList<>();
        for (BlockPos pos : List.copyOf(blocks))
            if (level.getBlockEntity(pos) instanceof BlockEntitySubLevelActor actor)
                actors.add(actor);
        return actors;
    }

    @Nullable
    BoundingBox3d bounds() {
        BoundingBox3d box = null;
        for (BlockPos p : List.copyOf(blocks))
            box = box == null ? new BoundingBox3d(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1)
                    : new BoundingBox3d(Math.min(box.minX(), p.getX()), Math.min(box.minY(), p.getY()), Math.min(box.minZ(), p.getZ()),
                    Math.max(box.maxX(), p.getX() + 1), Math.max(box.maxY(), p.getY() + 1), Math.max(box.maxZ(), p.getZ() + 1));
        return box;
    }
}
