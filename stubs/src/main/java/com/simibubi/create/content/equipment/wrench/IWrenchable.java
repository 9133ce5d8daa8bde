// Stand-in for Create's IWrenchable (not the real class): a block that reacts to a wrench.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    /**
     * Abstract here, where Create's default rotates the block.
     */
    InteractionResult onWrenched(BlockState state, UseOnContext context);
}
