/*
 * Reuses Create's fluid tank block unchanged except for the block entity type it creates.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Create fluid tank made of platinum; the tank and the vessel both use it.
 */
public class PlatinumFluidTankBlock extends FluidTankBlock {
    public PlatinumFluidTankBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
        // Every platinum tank gets this mod's registered tank block entity type rather than
        // Create's own.
        return PropulsionBlockEntities.PLATINUM_FLUID_TANK_BLOCK_ENTITY.get();
    }
}
