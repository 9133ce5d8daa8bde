/*
 * Static lookup that returns the block entity at a position only when a level is present and
 * reports that position loaded, and null in every other case. The private constructor keeps the
 * class from being instantiated.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Block entity lookups for thruster members that may sit on a ship's plot.
 */
public final class SimulatedThrustAdapter {
    private SimulatedThrustAdapter() {
    }

    /**
     * Null for a missing level or an unloaded position, so nothing is loaded or created by the
     * lookup.
     */
    @Nullable
    public static BlockEntity getBlockEntitySafe(@Nullable final Level level, final BlockPos pos) {
        // The loaded check comes first, so getBlockEntity is never called for an unloaded
        // position.
        if (level == null || !level.isLoaded(pos)) {
            return null;
        }
        return level.getBlockEntity(pos);
    }
}
