package dev.dorbeno.propulsionsimulated.content.platinum;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * The coral generator's coral tank and stored energy, saved as "Tank" and "EnergyStored". The
 * capacities are the ones its Ponder scene states: 8,000 mB and 1,000,000 FE.
 */
public class CoralGeneratorBlockEntity extends BlockEntity {
    private static final int TANK_CAPACITY_MB = 8000;
    private static final int ENERGY_CAPACITY_FE = 1_000_000;

    /** Takes only fluids the generator burns. */
    private final FluidTank tank = new FluidTank(TANK_CAPACITY_MB,
            stack -> CoralGeneratorFuelManager.getProperties(stack.getFluid()) != null) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };
    private int energy;

    public CoralGeneratorBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /** The coral tank, from any side. */
    public IFluidHandler getFluidHandler(@Nullable final Direction side) {
        return this.tank;
    }

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Tank", this.tank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("EnergyStored", this.energy);
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.tank.readFromNBT(registries, tag.getCompound("Tank"));
        this.energy = Math.clamp(tag.getInt("EnergyStored"), 0, ENERGY_CAPACITY_FE);
    }
}
