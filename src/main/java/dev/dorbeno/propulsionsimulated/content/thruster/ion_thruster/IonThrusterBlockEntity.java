/*
 * Thruster block entity fed with FE through an energy store. While the store holds any energy,
 * each server tick takes a cost that grows with throttle and with the square of the multiblock
 * width. When the store empties, thrust stops, and clients are told once. Energy offered from
 * outside goes into the controller's store, and the stored amount is saved under EnergyStored.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * A thruster that runs on FE, up to ION_THRUSTER_ENERGY_CAPACITY_FE stored. It draws energy in
 * proportion to its throttle and gives no thrust while empty.
 */
public class IonThrusterBlockEntity extends AbstractThrusterBlockEntity {
    private static final double THRUST_PN = 250;
    /**
     * Per-block cost at full throttle. The tick multiplies it by width², so a full-throttle 2-wide
     * multiblock costs 160 FE per tick.
     */
    private static final int FE_PER_TICK_AT_FULL_THROTTLE = 40;

    /**
     * The only storage object of this block entity. Members of a multiblock route incoming FE to
     * the controller's copy through getEnergyHandler.
     */
    private final IonEnergyStorage energy = new IonEnergyStorage();

    public IonThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected double baseThrustPn() {
        return THRUST_PN;
    }

    @Override
    protected boolean isIonThruster() {
        return true;
    }

    @Override
    public boolean canApplyThrust() {
        // Any stored energy at all allows thrust, even less than one tick's cost.
        return this.energy.getEnergyStored() > 0;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick runs on both sides. Drain happens only on the server and only while there is
        // energy, so an empty store costs nothing.
        if (this.level.isClientSide() || !canApplyThrust()) {
            return;
        }
        // Rounded up, so any throttle above zero costs at least 1 FE. Throttle 0.5 at width 2
        // gives ceil(40 × 0.5 × 4) = 80. Throttle 0.01 at width 1 gives ceil(0.4) = 1. Throttle 0
        // gives 0, and nothing is drained or marked changed.
        final int cost = (int) Math.ceil(FE_PER_TICK_AT_FULL_THROTTLE * getThrottle() * this.width * this.width);
        if (cost > 0) {
            // Burning the last few FE empties the store, which stops thrust on the next tick;
            // clients learn of it once.
            this.energy.set(this.energy.getEnergyStored() - cost);
            setChanged();
            if (!canApplyThrust()) {
                sendData();
            }
        }
    }

    /** FE goes in from any side, into the controller's store. */
    public IEnergyStorage getEnergyHandler(final Direction side) {
        // The side is ignored. When getControllerBE does not return an ion thruster, this block's
        // own store is used.
        return getControllerBE() instanceof final IonThrusterBlockEntity controller ? controller.energy : this.energy;
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("EnergyStored", this.energy.getEnergyStored());
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Goes through set, so a saved value above the current capacity, or below zero, is clamped
        // rather than stored as is.
        this.energy.set(tag.getInt("EnergyStored"));
    }

    /** Accepts FE from outside but gives none back; thrust drains it. The first FE into an empty store is synced. */
    private final class IonEnergyStorage extends EnergyStorage {
        private IonEnergyStorage() {
            // Capacity is read from the config once, when the store is created. The receive limit
            // is Integer.MAX_VALUE and the extract limit is 0, so outside code can fill the store
            // but never drain it.
            super(PropulsionConfig.ION_THRUSTER_ENERGY_CAPACITY_FE.get(), Integer.MAX_VALUE, 0);
        }

        @Override
        public int receiveEnergy(final int amount, final boolean simulate) {
            // this.energy here is EnergyStorage's stored amount, not the outer block entity's
            // field of the same name. Simulated transfers never trigger the update.
            final boolean wasEmpty = this.energy == 0;
            final int received = super.receiveEnergy(amount, simulate);
            if (wasEmpty && received > 0 && !simulate) {
                notifyUpdate();
            }
            return received;
        }

        private void set(final int stored) {
            // Math.clamp(long, int, int) keeps the result inside 0 to capacity. A cost larger than
            // the stored amount leaves 0, never a negative value.
            this.energy = Math.clamp(stored, 0, this.capacity);
        }
    }
}
