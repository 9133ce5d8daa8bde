/*
 * Runs a hydropump between two platinum tanks, taking fluid from the west and pushing it east.
 * With no energy it must stay still. Once it is fed energy through a side face, it moves exactly
 * one tick's share of its maximum rate and charges the configured energy for that tick. A save and
 * load round trip must reproduce the same tag. The speed value box then sets the pumping speed,
 * and the rotor speed is derived from it.
 */
package dev.dorbeno.propulsionsimulated.content.hydropump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class HydropumpTest {
    static final BlockPos SOURCE = new BlockPos(1, 64, 0);
    static final BlockPos PUMP = new BlockPos(2, 64, 0);
    static final BlockPos TARGET = new BlockPos(3, 64, 0);

    /**
     * Places a platinum tank at pos and returns its side-independent fluid handler.
     */
    static IFluidHandler tank(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, PropulsionBlocks.PLATINUM_FLUID_TANK.get().defaultBlockState());
        return level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
    }

    @Test
    void thePumpMovesItsAllowancePerTickAndPaysForEachMillibucketInEnergy() {
        ServerLevel level = TestMod.serverLevel();
        IFluidHandler source = tank(level, SOURCE);
        source.fill(new FluidStack(Fluids.WATER, 8000), IFluidHandler.FluidAction.EXECUTE);
        HydropumpBlockEntity pump = TestMod.place(level, PUMP, PropulsionBlocks.HYDROPUMP.get().defaultBlockState().setValue(HydropumpBlock.FACING, Direction.EAST));
        IFluidHandler target = tank(level, TARGET);
        level.tick();
        assertEquals(0, target.getFluidInTank(0).getAmount(), "no energy moves nothing");
        assertEquals(0, pump.getSpeed());
        // The pump faces east, so east/west is the flow axis. Energy is offered only on the other
        // faces.
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, PUMP, Direction.EAST), "no energy on the flow axis");

        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, PUMP, Direction.UP);
        energy.receiveEnergy(1000, false);
        level.tick();
        // At full speed the pump moves maxPumpingSpeedMb per 20 ticks and draws fePerTickAtMaxSpeed each tick it does.
        int perTick = PropulsionConfig.HYDROPUMP_MAX_PUMPING_SPEED_MB.get() / 20;
        assertEquals(perTick, target.getFluidInTank(0).getAmount());
        assertEquals(8000 - perTick, source.getFluidInTank(0).getAmount());
        // A single working tick charges the full per-tick cost, so 1000 minus that amount must
        // remain.
        assertEquals(1000 - PropulsionConfig.HYDROPUMP_FE_PER_TICK_AT_MAX_SPEED.get(), energy.getEnergyStored());

        CompoundTag saved = pump.saveWithoutMetadata(level.registryAccess());
        HydropumpBlockEntity copy = new HydropumpBlockEntity(PUMP, pump.getBlockState());
        copy.loadWithComponents(saved, level.registryAccess());
        // Comparing the two tags checks that every saved field survives loading.
        assertEquals(saved, copy.saveWithoutMetadata(level.registryAccess()));

        ScrollValueBehaviour box = BlockEntityBehaviour.get(pump, ScrollValueBehaviour.TYPE);
        // Sets the box to 50 on its scale from 0 to 100.
        box.setValueSettings(null, new ValueSettingsBehaviour.ValueSettings(0, 50), false);
        int max = HydropumpSpeedBehaviour.maxSpeed();
        // The speed runs linearly from 1 to max. With max = 201, 1 + round(50 × 200 / 100) = 101.
        assertEquals(1 + Math.round(50 * (max - 1) / 100f), pump.getPumpingSpeed());
        // (x + 19) / 20 is the ceiling of x / 20 for positive x. With 101 that is 6, so the rotor
        // turns at 12.
        assertEquals(2 * ((pump.getPumpingSpeed() + 19) / 20), pump.getSpeed(), "the rotor turns with the pumping speed");
    }
}
