/*
 * Drives the lidar and hydropump peripherals through a computer, as Lua would call them. An
 * east-facing lidar at POS with stone eight blocks away reports the stone from raycast and reports
 * it once from a sixteen-ray scan. Out-of-range arguments raise LuaExceptions with fixed messages.
 * The hydropump's setPumpingSpeed clamps values above maxSpeed and keeps values within it.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlock;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpSpeedBehaviour;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class BlockPeripheralTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void theLidarPeripheralCastsAndScans() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        TestMod.place(level, POS, PropulsionBlocks.LIDAR.get().defaultBlockState().setValue(LidarBlock.FACING, Direction.EAST));
        // The stone's west face is at x = 8 and the lidar's centre at x = 0.5, so the expected
        // distance is 7.5, checked with a tolerance of 0.5.
        level.setBlockAndUpdate(POS.east(8), Blocks.STONE.defaultBlockState());
        level.tick();
        // The lidar is looked up with a null side, the hydropump below through its UP side.
        IPeripheral lidar = level.getCapability(PeripheralCapability.get(), POS, null);
        Computer computer = new Computer(level, POS.west());

        Map<?, ?> hit = (Map<?, ?>) computer.call(lidar, "raycast")[0];
        assertEquals(7.5, (Double) hit.get("distance"), 0.5);
        assertEquals("block", hit.get("type"));
        assertEquals("minecraft:stone", ((Map<?, ?>) hit.get("block")).get("id"));

        // With an angle of 0, all sixteen rays meet the same stone block, and the result still
        // lists it once.
        List<?> hits = (List<?>) computer.call(lidar, "scan", Map.of("rays", 16.0, "angle", 0.0))[0];
        assertEquals(1, hits.size(), "sixteen rays on one block report it once, through the lidar_scan event");
        assertEquals("minecraft:stone", ((Map<?, ?>) ((Map<?, ?>) hits.get(0)).get("block")).get("id"));
        // A rays value of 0 falls below the lower bound of 1, and a range of 65 lies above the
        // upper bound of 64.
        assertEquals("rays must be between 1 and 4096",
                assertThrows(LuaException.class, () -> computer.call(lidar, "scan", Map.of("rays", 0.0))).getMessage());
        assertEquals("range must be between 0 and 64.0",
                assertThrows(LuaException.class, () -> computer.call(lidar, "raycast", Map.of("range", 65.0))).getMessage());
    }

    @Test
    void theHydropumpPeripheralClampsTheSpeed() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        HydropumpBlockEntity pump = TestMod.place(level, POS, PropulsionBlocks.HYDROPUMP.get().defaultBlockState().setValue(HydropumpBlock.FACING, Direction.EAST));
        IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), POS, Direction.UP);
        Computer computer = new Computer(level, POS.above());
        // 5000 is above maxSpeed, so the pump stores maxSpeed; 250 lies within range and reads
        // back unchanged.
        computer.call(peripheral, "setPumpingSpeed", 5000.0);
        assertEquals(HydropumpSpeedBehaviour.maxSpeed(), pump.getPumpingSpeed());
        assertEquals(HydropumpSpeedBehaviour.maxSpeed(), computer.call(peripheral, "getPumpingSpeed")[0]);
        computer.call(peripheral, "setPumpingSpeed", 250.0);
        // The getter must return an Integer, because assertEquals compares the boxed 250 with
        // equals.
        assertEquals(250, computer.call(peripheral, "getPumpingSpeed")[0]);
    }
}
