/*
 * Server-side fuel logic for burners. Each tick it burns from the item slot or the tank, depending
 * on the block's liquid flag, and works out how many ticks the remaining fuel will last. It then
 * writes the matching heat level into the block state. Valid fuels come from the solid fuel
 * thruster's item table and the RCS thruster's liquid table, and the slot, tank and current burn
 * time are saved to NBT.
 */
package dev.dorbeno.propulsionsimulated.content.burner;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A burner's fuel. A solid burner holds items of the solid fuel table and burns them one at a
 * time, each for its burn ticks; a liquid burner holds a fluid of the liquid fuel table and burns
 * it at the table's mB per tick. The block shows KINDLED while fuel burns, FADING once what is left
 * lasts less than FADING_TICKS, and NONE when it is out.
 */
public class BurnerBlockEntity extends SmartBlockEntity {
    /**
     * The tank holds one bucket.
     */
    private static final int TANK_CAPACITY_MB = 1000;
    private static final int FADING_TICKS = 200;

    /**
     * A single slot that accepts only items with a positive burn time in the solid table.
     */
    private final ItemStackHandler fuel = new ItemStackHandler() {
        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            return burnTicks(stack) > 0;
        }

        @Override
        protected void onContentsChanged(final int slot) {
            // Marks the block entity changed so the slot's contents are saved.
            setChanged();
        }
    };
    /**
     * The tank accepts only fluids listed in the RCS liquid fuel table.
     */
    private final FluidTank tank = new FluidTank(TANK_CAPACITY_MB,
            stack -> RcsThrusterBlockEntity.LIQUID_FUELS.containsKey(BuiltInRegistries.FLUID.getKey(stack.getFluid()))) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }
    };
    /** Ticks left of the item burning now. */
    private int burnTime;
    /** Fuel burnt but not yet drained, in mB: rates are fractions of a mB. */
    private double burntMb;

    public BurnerBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /**
     * Adds no Create behaviours.
     */
    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
    }

    /**
     * Reads the flag from the current block each time, so the same block entity class serves both
     * kinds of burner.
     */
    private boolean isLiquid() {
        return getBlockState().getBlock() instanceof final BurnerBlock burner && burner.isLiquid();
    }

    /** A solid burner's fuel slot; null for a liquid burner. */
    @Nullable
    public IItemHandler getItemHandler() {
        return isLiquid() ? null : this.fuel;
    }

    /** A liquid burner's tank; null for a solid burner. */
    @Nullable
    public IFluidHandler getFluidHandler() {
        return isLiquid() ? this.tank : null;
    }

    /**
     * Items missing from the table burn for 0 ticks.
     */
    private static int burnTicks(final ItemStack stack) {
        return SolidFuelThrusterBlockEntity.FUELS.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()), 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Fuel is consumed only on the server; clients see the result through the block state.
        if (this.level.isClientSide()) {
            return;
        }
        final double ticksLeft = isLiquid() ? burnLiquid() : burnSolid();
        // For example, 0 ticks left gives NONE, 150 gives FADING (below 200), and 500 gives
        // KINDLED.
        final BlazeBurnerBlock.HeatLevel heat = ticksLeft <= 0 ? BlazeBurnerBlock.HeatLevel.NONE
                : ticksLeft < FADING_TICKS ? BlazeBurnerBlock.HeatLevel.FADING : BlazeBurnerBlock.HeatLevel.KINDLED;
        // The state is written only when the level actually changes, which avoids a block update
        // on every tick.
        if (getBlockState().getValue(BlazeBurnerBlock.HEAT_LEVEL) != heat) {
            this.level.setBlockAndUpdate(this.worldPosition, getBlockState().setValue(BlazeBurnerBlock.HEAT_LEVEL, heat));
        }
    }

    /** Lights the next item once the last is spent; returns how many ticks the fuel lasts. */
    private double burnSolid() {
        // The next item is taken only once the current one is spent. If nothing with burn ticks
        // comes out, burnTime stays 0 and nothing burns.
        if (this.burnTime == 0) {
            this.burnTime = burnTicks(this.fuel.extractItem(0, 1, false));
        }
        if (this.burnTime > 0) {
            // An item lit on this tick also burns its first tick now.
            this.burnTime--;
            setChanged();
        }
        final ItemStack waiting = this.fuel.getStackInSlot(0);
        // For example, 40 ticks left plus 3 waiting items of 1600 ticks each gives 40 + 4800 =
        // 4840 ticks.
        return this.burnTime + (double) waiting.getCount() * burnTicks(waiting);
    }

    /** Burns the tank's fuel at its rate, draining whole mB; returns how many ticks the rest lasts. */
    private double burnLiquid() {
        final Float perTick = RcsThrusterBlockEntity.LIQUID_FUELS.get(BuiltInRegistries.FLUID.getKey(this.tank.getFluid().getFluid()));
        // A fluid that is not in the table gives 0 ticks, so the burner goes unlit.
        if (perTick == null) {
            return 0;
        }
        // Fractional rates build up until they reach a whole mB; at 0.25 mB per tick, one mB is
        // drained every fourth tick.
        this.burntMb += perTick;
        final int drained = this.tank.drain((int) this.burntMb, IFluidHandler.FluidAction.EXECUTE).getAmount();
        // Only what was actually drained is subtracted, so a drain cut short at the bottom of the
        // tank keeps the rest pending.
        this.burntMb -= drained;
        // For example, 500 mB at 0.25 mB per tick lasts 2000 ticks.
        return this.tank.getFluidAmount() / perTick;
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // These keys must match the ones read back in read.
        tag.put("Fuel", this.fuel.serializeNBT(registries));
        tag.put("Tank", this.tank.writeToNBT(registries, new CompoundTag()));
        tag.putInt("BurnTime", this.burnTime);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        this.fuel.deserializeNBT(registries, tag.getCompound("Fuel"));
        this.tank.readFromNBT(registries, tag.getCompound("Tank"));
        this.burnTime = tag.getInt("BurnTime");
    }
}
