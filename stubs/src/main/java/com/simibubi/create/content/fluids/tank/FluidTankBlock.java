// Stand-in for Create's FluidTankBlock (not the real class): a fluid tank block; every block is its own tank.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.block.IBE;
import net.minecraft.world.level.block.Block;

public abstract class FluidTankBlock extends Block implements IBE<FluidTankBlockEntity> {
    public FluidTankBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<FluidTankBlockEntity> getBlockEntityClass() {
        return FluidTankBlockEntity.class;
    }
}
