// Stand-in for catnip's BlockFace (not the real class): a block position and one of its faces.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockFace(BlockPos getPos, Direction getFace) {
    public BlockPos getConnectedPos() {
        return getPos.relative(getFace);
    }
}
