/*
 * Holds one fuel tank and one energy store, handing out the same two handler objects for every
 * side. The server tick first burns from the tank when the store has room, then offers the store's
 * content to each of the six neighbours in turn and keeps what they refuse. Fluid comes in only
 * through the tank handler, and energy leaves through the neighbour push or through extraction
 * from the handler.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * The coral generator's coral tank and stored energy, saved as "Tank" and "EnergyStored". The
 * capacities are the ones its Ponder scene states: 8,000 mB and 1,000,000 FE. Each server tick it
 * burns a mB of coral into FE while the store has room for it, then gives what it holds to the
 * neighbours that take energy.
 */
public class CoralGeneratorBlockEntity extends SmartBlockEntity {
    private static final int TANK_CAPACITY_MB = 8000;
    private static final int ENERGY_CAPACITY_FE = 1_000_000;
    private static final int BURN_MB_PER_TICK = 1;

    /** Takes only fluids the generator burns. */
    private final FluidTank tank = new FluidTank(TANK_CAPACITY_MB,
            stack -> CoralGeneratorFuelManager.getProperties(stack.getFluid()) != null) {
        @Override
        protected void onContentsChanged() {
            // Marks the block entity changed, so tank edits are saved.
            setChanged();
        }
    };
    private final GeneratorEnergyStorage energy = new GeneratorEnergyStorage();

    public CoralGeneratorBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /**
     * No Create behaviours are attached; the only state is the tank and the store.
     */
    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
    }

    /** The coral tank, from any side. */
    public IFluidHandler getFluidHandler(@Nullable final Direction side) {
        return this.tank;
    }

    /** The energy store, from any side: FE can be taken out, none put in. */
    public IEnergyStorage getEnergyHandler(@Nullable final Direction side) {
        return this.energy;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level.isClientSide()) {
            return;
        }
        // An empty tank yields the empty fluid, which is no fuel, so fuel is null and nothing
        // burns.
        final CoralGeneratorFuelProperties fuel = CoralGeneratorFuelManager.getProperties(this.tank.getFluid().getFluid());
        // Burns only when the whole yield fits: at 200 FE per mB, a store at 999,850 of 1,000,000
        // has 150 free and skips the burn, so no coral is used without its energy being kept.
        if (fuel != null && this.energy.getMaxEnergyStored() - this.energy.getEnergyStored() >= BURN_MB_PER_TICK * fuel.fePerMb()) {
            this.tank.drain(BURN_MB_PER_TICK, IFluidHandler.FluidAction.EXECUTE);
            this.energy.set(this.energy.getEnergyStored() + BURN_MB_PER_TICK * fuel.fePerMb());
        }
        for (final Direction side : Direction.values()) {
            final IEnergyStorage target = this.level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    this.worldPosition.relative(side), side.getOpposite());
            // Each neighbour is offered everything still stored and only what it accepts is
            // removed: with 5,000 stored and a first receiver taking 3,000, the next is offered
            // 2,000.
            if (target != null && this.energy.getEnergyStored() > 0) {
                this.energy.set(this.energy.getEnergyStored() - target.receiveEnergy(this.energy.getEnergyStored(), false));
                // Marks for saving after every offer, even one that took nothing.
                setChanged();
            }
        }
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("Tank", this.tank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("EnergyStored", this.energy.getEnergyStored());
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.tank.readFromNBT(registries, tag.getCompound("Tank"));
        // set clamps, so a saved value outside 0 to capacity reads back as the nearest bound.
        this.energy.set(tag.getInt("EnergyStored"));
    }

    /** Filled only by burning coral. */
    private static final class GeneratorEnergyStorage extends EnergyStorage {
        private GeneratorEnergyStorage() {
            // maxReceive 0 makes receiveEnergy accept nothing, so outside sources cannot fill the
            // store, and maxExtract Integer.MAX_VALUE lets a caller take all of it at once.
            super(ENERGY_CAPACITY_FE, 0, Integer.MAX_VALUE);
        }

        private void set(final int stored) {
            // Bypasses the receive and extract limits; the generator's tick and read change the
            // stored value only through here.
            this.energy = Math.clamp(stored, 0, this.capacity);
        }
    }
}
