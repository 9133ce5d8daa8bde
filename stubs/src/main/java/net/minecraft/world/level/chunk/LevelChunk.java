// Stand-in for Minecraft's LevelChunk (not the real class): a view of one 16x16 column of the level's stored
// blocks, cut into 16-high sections from the level's minimum build height.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - (level.getMinBuildHeight() >> 4);
    }

    public LevelChunkSection getSection(int index) {
        int sections = (level.getMaxBuildHeight() - level.getMinBuildHeight()) >> 4;
        if (index < 0 || index >= sections)
            throw new IndexOutOfBoundsException("Section " + index + " outside 0.." + (sections - 1));
        // Builds a fresh view on each call, where Minecraft returns the section the chunk stores.
        return new LevelChunkSection(level, pos.x() << 4, (index + (level.getMinBuildHeight() >> 4)) << 4, pos.z() << 4);
    }
}
