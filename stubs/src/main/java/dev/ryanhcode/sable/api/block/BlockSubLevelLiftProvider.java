// Stand-in for Sable's BlockSubLevelLiftProvider (not the real interface): a block that names its lift normal.
package dev.ryanhcode.sable.api.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.NotNull;

public interface BlockSubLevelLiftProvider {
    @NotNull
    Direction sable$getNormal(BlockState state);
}
