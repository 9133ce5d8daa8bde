// Stand-in for Minecraft's ChunkSource (not the real class): every chunk of the stand-in level counts as loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return level.getChunk(x, z);
    }
}
