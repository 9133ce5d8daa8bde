/*
 * Runs a Create fluid pump on stored Forge Energy instead of rotation. A pumping speed in mB per
 * 20 ticks sets both a per-tick fluid budget and an energy cost. getTransferAllowance reports how
 * many mB may move now, and onFluidTransferred debits the moved amount from both budgets. The
 * inherited pump logic is driven by a synthetic speed that falls to zero when no energy is
 * available. Energy enters only through faces off the facing axis and leaves only through internal
 * consumption.
 */
package dev.dorbeno.propulsionsimulated.content.hydropump;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.infrastructure.config.AllConfigs;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.compat.PropulsionCompatibility;
import dev.dorbeno.propulsionsimulated.compat.computercraft.ComputerBehaviour;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class HydropumpBlockEntity extends PumpBlockEntity {
    public AbstractComputerBehaviour computerBehaviour;

    /**
     * Null until addBehaviours runs; getPumpingSpeed falls back to the maximum during that window.
     */
    private HydropumpSpeedBehaviour pumpingSpeed;

    private final PumpEnergyStorage energy = new PumpEnergyStorage();
    private float previousSpeed;
    /**
     * Long.MIN_VALUE marks "not refilled since reset", so the first refill counts as exactly one
     * elapsed tick.
     */
    private long lastBudgetTick = Long.MIN_VALUE;
    /**
     * Fluid credit in 1/20 mB units.
     */
    private int transferCredit;
    /**
     * Energy remainder in units of 1/speed FE; onFluidTransferred keeps it between 0 and speed-1.
     */
    private long energyCredit;

    public HydropumpBlockEntity(BlockPos pos, BlockState state) {
        super(PropulsionBlockEntities.HYDROPUMP_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        super.addBehaviours(behaviours);
        behaviours.add(this.pumpingSpeed = new HydropumpSpeedBehaviour(this));
        if (PropulsionCompatibility.CC_ACTIVE) {
            behaviours.add(this.computerBehaviour = new ComputerBehaviour(this));
        }
    }

    public void setPumpingSpeed(final int value) {
        this.pumpingSpeed.setValue(Math.clamp(value, 1, HydropumpSpeedBehaviour.maxSpeed()));
    }

    public int getPumpingSpeed() {
        final int maxSpeed = HydropumpSpeedBehaviour.maxSpeed();
        return (this.pumpingSpeed == null) ? maxSpeed : Math.clamp(this.pumpingSpeed.getValue(), 1, maxSpeed);
    }

    private int getEnergyCost() {
        // Linear from 1 FE per tick at speed 1 to the configured FE at max speed, e.g. max 1000
        // and 40 FE at speed 500: 1 + round(499*39/999) = 20.
        return 1 + Math.round((this.getPumpingSpeed() - 1) *
                (PropulsionConfig.HYDROPUMP_FE_PER_TICK_AT_MAX_SPEED.get() - 1.0F) /
                (HydropumpSpeedBehaviour.maxSpeed() - 1));
    }

    public int getTransferAllowance() {
        long time = this.level.getGameTime();
        // Credit is accumulated in 1/20 mB units and refilled once per game tick
        if (this.lastBudgetTick != time) {
            long elapsed = this.lastBudgetTick == Long.MIN_VALUE ? 1 : time - this.lastBudgetTick;
            int speed = this.getPumpingSpeed();
            // Adds speed units per elapsed tick, capped at speed+19 so idle ticks cannot bank a
            // burst: one tick's refill plus a sub-mB remainder. At speed 100 the cap is 119,
            // giving 5 mB per tick.
            this.transferCredit = (int) Math.min(Math.max(20, speed + 19), this.transferCredit + elapsed * speed);
            this.lastBudgetTick = time;
        }
        // Energy is counted in 1/speed FE units. Each mB costs 20*cost of them, because cost FE
        // per tick at speed mB per 20 ticks is 20*cost/speed FE per mB.
        long energyBudget = (long) this.energy.getEnergyStored() * this.getPumpingSpeed() + this.energyCredit;
        long energyLimit = energyBudget / (20L * this.getEnergyCost());
        return (int) Math.min(this.transferCredit / 20, energyLimit);
    }

    public void resetTransferBudget() {
        this.transferCredit = 0;
        this.energyCredit = 0;
        this.lastBudgetTick = Long.MIN_VALUE;
    }

    public IEnergyStorage getEnergyHandler(Direction side) {
        // Faces on the facing axis (the fluid ends) expose no energy handler; a null side still
        // gets the storage.
        if (side != null && side.getAxis() == this.getBlockState().getValue(HydropumpBlock.FACING).getAxis()) {
            return null;
        }
        return this.energy;
    }

    public boolean canTransport() {
        // Leftover credit alone is enough only when it covers one whole mB, i.e. 20*cost units.
        return this.energy.getEnergyStored() > 0 || this.energyCredit >= 20 * this.getEnergyCost();
    }

    public void onFluidTransferred(int amount) {
        this.transferCredit -= amount * 20;
        int speed = this.getPumpingSpeed();
        // Energy is drawn in whole FE; the fractional remainder is kept as credit
        long energyNeeded = (long) amount * 20 * this.getEnergyCost() - this.energyCredit;
        // Ceiling division draws whole FE, e.g. speed 100, cost 7, 3 mB: need 420 units, use 5 FE,
        // keep 80 as credit.
        int energyUsed = (int) Math.max(0, (energyNeeded + speed - 1) / speed);
        this.energyCredit = (long) energyUsed * speed - energyNeeded;
        this.energy.consume(energyUsed);
    }

    @Override
    public float getSpeed() {
        // Two RPM per started 20 mB of speed (speed 100 gives 10), capped at the server's max
        // rotation speed, and zero when unpowered so the pump stops.
        return this.canTransport() ? Math.min(AllConfigs.server().kinetics.maxRotationSpeed.get(), 2 * ((this.getPumpingSpeed() + 19) / 20)) : 0;
    }

    @Override
    public boolean needsSpeedUpdate() {
        // Speed comes from energy, not a kinetic network, so no kinetic speed update is requested.
        return false;
    }

    @Override
    public void tick() {
        if (!this.level.isClientSide) {
            // Refreshed every server tick, even without transfers, so the fluid credit keeps its
            // per-tick refill and config changes apply.
            this.energy.updateCapacity();
            this.getTransferAllowance();
            final float currentSpeed = this.getSpeed();
            // Pressure is recomputed only when the synthetic speed actually changes.
            if (currentSpeed != this.previousSpeed) {
                this.previousSpeed = currentSpeed;
                this.updatePressureChange();
            }
            // Every 10 ticks the connection state is recomputed, and the block is only rewritten
            // when it differs.
            if (this.level.getGameTime() % 10L == 0) {
                final BlockState previousState = this.getBlockState();
                final BlockState state = HydropumpBlock.updateConnections(previousState, this.level, this.worldPosition);
                if (state != previousState) {
                    this.level.setBlock(this.worldPosition, state, Block.UPDATE_CLIENTS);
                }
            }
        }
        super.tick();
    }

    @Override
    public boolean addToTooltip(final List<Component> tooltip, final boolean isPlayerSneaking) {
        // Adds no tooltip lines.
        return false;
    }

    @Override
    public boolean addToGoggleTooltip(final List<Component> tooltip, final boolean isPlayerSneaking) {
        return false;
    }


    /**
     * Applied on both write and read so the pump neither saves nor loads kinetic network state.
     */
    private static void removeKineticData(CompoundTag tag) {
        tag.remove("Speed");
        tag.remove("NeedsSpeedUpdate");
        tag.remove("Source");
        tag.remove("Network");
        tag.remove("Sequence");
    }

    @Override
    protected void write(final CompoundTag compound, final HolderLookup.Provider lookupProvider, final boolean clientPacket) {
        super.write(compound, lookupProvider, clientPacket);
        HydropumpBlockEntity.removeKineticData(compound);
        compound.put("Energy", this.energy.serializeNBT(lookupProvider));
        compound.putLong("EnergyCredit", this.energyCredit);
    }

    @Override
    protected void read(CompoundTag compound, final HolderLookup.Provider lookupProvider, final boolean clientPacket) {
        // Copied so stripping keys leaves the caller's tag untouched.
        compound = compound.copy();
        HydropumpBlockEntity.removeKineticData(compound);
        super.read(compound, lookupProvider, clientPacket);
        if (compound.contains("Energy")) {
            this.energy.deserializeNBT(lookupProvider, compound.get("Energy"));
            this.energy.updateCapacity();
        }
        // Held to the valid credit range for the current speed.
        this.energyCredit = Math.clamp(compound.getLong("EnergyCredit"), 0L, this.getPumpingSpeed() - 1L);
    }

    private class PumpEnergyStorage extends EnergyStorage {
        private PumpEnergyStorage() {
            // Extract limit is zero, so outside extraction yields nothing and consume is the only
            // drain.
            super(PropulsionConfig.HYDROPUMP_ENERGY_CAPACITY_FE.get(), PropulsionConfig.HYDROPUMP_ENERGY_CAPACITY_FE.get(), 0);
        }

        private void updateCapacity() {
            this.capacity = PropulsionConfig.HYDROPUMP_ENERGY_CAPACITY_FE.get();
            this.maxReceive = this.capacity;
            // Drops stored energy if the configured capacity shrank.
            this.energy = Math.min(this.energy, this.capacity);
        }

        private void consume(int amount) {
            this.energy -= amount;
            HydropumpBlockEntity.this.setChanged();
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Applies the current config before accepting energy; only real, non-empty receipts
            // mark the block changed.
            this.updateCapacity();
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                HydropumpBlockEntity.this.setChanged();
            }
            return received;
        }
    }
}
