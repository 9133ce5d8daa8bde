/*
 * Exercises the RCS thruster peripheral. With two computers attached, the nozzle power that one
 * sets holds until both have detached, and then the redstone link drives the nozzles again. Nozzle
 * numbers outside 1 to 4 are refused. On a single-nozzle thruster the peripheral reports its fuel
 * and its tank, and it reads, toggles and sets the vector core held in slot 0 of the core handler.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class RcsPeripheralTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void computersOverrideNozzlesUntilTheLastOneLeaves() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        RcsThrusterBlockEntity rcs = TestMod.place(level, POS,
                PropulsionBlocks.RCS_THRUSTER.get().defaultBlockState().setValue(RcsThrusterBlock.FACING, Direction.DOWN));
        level.tick();
        IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), POS, Direction.UP);
        Computer first = new Computer(level, POS.above());
        Computer second = new Computer(level, POS.below());
        // Both computers attach the one peripheral, and a server tick follows each attach or
        // detach before the thruster's state is checked.
        first.attach("rcs", peripheral);
        second.attach("rcs", peripheral);
        level.getServer().tick();
        assertTrue(rcs.computerBehaviour.hasAttachedComputer());

        assertEquals(4, first.call(peripheral, "getNozzleCount")[0]);
        // Lua nozzle 2 is index 1 on the block entity, and a power of 15 reads back as 1.0.
        first.call(peripheral, "setNozzlePower", 2.0, 15.0);
        assertEquals(1f, rcs.getNozzlePower(1));
        // Nozzle numbers start at 1 for Lua, so both 0 and 5 fall outside a four-nozzle thruster.
        assertEquals("Nozzle must be between 1 and 4", assertThrows(LuaException.class, () -> first.call(peripheral, "setNozzlePower", 0.0, 15.0)).getMessage());
        assertEquals("Nozzle must be between 1 and 4", assertThrows(LuaException.class, () -> first.call(peripheral, "setNozzlePower", 5.0, 15.0)).getMessage());

        first.detach("rcs");
        level.getServer().tick();
        // After the first detach the second computer is still attached, so the override holds.
        assertEquals(1f, rcs.getNozzlePower(1), "a computer is still attached");
        second.detach("rcs");
        level.getServer().tick();
        assertEquals(0f, rcs.getNozzlePower(1), "the link is back in control");
        assertFalse(rcs.computerBehaviour.hasAttachedComputer());
    }

    @Test
    void itReportsItsTankAndSwitchesItsCore() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        RcsThrusterBlockEntity rcs = TestMod.place(level, POS,
                PropulsionBlocks.SINGLE_RCS_THRUSTER.get().defaultBlockState().setValue(RcsThrusterBlock.FACING, Direction.DOWN));
        level.tick();
        IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), POS, null);
        Computer computer = new Computer(level, POS.above());
        // This single-nozzle thruster reports one nozzle, while the full RCS thruster above
        // reports four.
        assertEquals(1, computer.call(peripheral, "getNozzleCount")[0]);
        // 400 mB of hydrazine are filled straight into the primary handler, so both
        // getFuelAmountMb and the tanks table should read 400.
        rcs.tank.getPrimaryHandler().fill(new FluidStack(PropulsionFluids.HYDRAZINE.get(), 400), IFluidHandler.FluidAction.EXECUTE);
        assertEquals(400, computer.call(peripheral, "getFuelAmountMb")[0]);
        // tanks returns a table keyed from 1, as Lua lists are, and entry 1 is the tank that was
        // filled.
        Map<?, ?> tank = (Map<?, ?>) ((Map<?, ?>) computer.call(peripheral, "tanks")[0]).get(1);
        assertEquals("createpropulsion:hydrazine", tank.get("name"));
        assertEquals(400, ((Number) tank.get("amount")).intValue());

        // Putting a vector core into slot 0 makes isVectorCoreEnabled report true.
        rcs.getBehaviour(PropulsionCoreBehaviour.TYPE).getItemHandler().setStackInSlot(0, new ItemStack(PropulsionItems.VECTOR_CORE.get()));
        assertEquals(true, computer.call(peripheral, "isVectorCoreEnabled")[0]);
        // toggleVectorCore returns the new state, so toggling an enabled core gives false, which
        // isActive confirms.
        assertEquals(false, computer.call(peripheral, "toggleVectorCore")[0]);
        assertFalse(PropulsionCoreBehaviour.isActive(rcs));
        assertEquals(true, computer.call(peripheral, "setVectorCoreEnabled", true)[0]);
        assertTrue(PropulsionCoreBehaviour.isActive(rcs));
        rcs.getBehaviour(PropulsionCoreBehaviour.TYPE).getItemHandler().setStackInSlot(0, new ItemStack(Items.AIR));
        // With the slot emptied, toggling from the enabled state still reports false.
        assertEquals(false, computer.call(peripheral, "toggleVectorCore")[0]);
    }
}
