// Stand-in for Minecraft's LevelChunkSection (not the real class): a view of a 16-cube of the level's stored
// blocks. The level keeps no per-section counts, so a section never reports itself all air.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final int x, y, z;

    LevelChunkSection(Level level, int x, int y, int z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean hasOnlyAir() {
        return false;
    }

    public BlockState getBlockState(int localX, int localY, int localZ) {
        return level.getBlockState(new BlockPos(x + localX, y + localY, z + localZ));
    }
}
