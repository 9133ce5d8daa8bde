/*
 * Drives the thrusters API for a computer on a ship. Two vector thrusters facing up and down, plus
 * a four-nozzle RCS thruster, make six listed entries. The test sets one throttle directly, lets
 * allocate share out a requested force, releases control, and checks the errors for an oversized
 * request and an unknown id. The second test shows that a computer's shutdown hands its thruster
 * back to redstone and withdraws its link signals.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ThrustersApiTest {
    /**
     * Three blocks are stacked two apart on the plot: UP at y 64, DOWN at 66 and RCS at 68.
     */
    static final BlockPos UP = new BlockPos(100000, 64, 100000);
    static final BlockPos DOWN = UP.above(2);
    static final BlockPos RCS = UP.above(4);

    @Test
    void thrustersAreListedDrivenAllocatedAndReleased() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        AbstractThrusterBlockEntity up = TestMod.place(level, UP,
                PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        AbstractThrusterBlockEntity down = TestMod.place(level, DOWN,
                PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.DOWN));
        TestMod.place(level, RCS, PropulsionBlocks.RCS_THRUSTER.get().defaultBlockState().setValue(RcsThrusterBlock.FACING, Direction.DOWN));
        for (BlockPos pos : List.of(UP, DOWN, RCS))
            ship.getPlot().addBlock(pos);
        ship.getMassTracker().setMass(100);
        // The centre of mass is at the centre of DOWN, midway between the centres of UP and RCS
        // (64.5 and 68.5).
        ship.getMassTracker().getCenterOfMass().set(100000.5, 66.5, 100000.5);
        level.tick();
        Computer computer = new Computer(level, UP.east());
        ILuaAPI api = computer.getApi("thrusters");

        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) computer.call(api, "list")[0];
        // Six entries come from the two vector thrusters plus one entry for each of the four RCS
        // nozzles.
        assertEquals(6, list.size());
        // A thruster's id is "x,y,z", and an RCS nozzle adds "#n" to its block's id.
        Map<String, Object> first = list.stream().filter(e -> e.get("id").equals("100000,64,100000")).findFirst().orElseThrow();
        assertEquals("thruster", first.get("type"));
        assertEquals(1000.0, first.get("maxThrust"));
        ShipApiTest.assertVector(0, 1, 0, first.get("direction"));
        Map<String, Object> nozzle = list.stream().filter(e -> e.get("id").equals("100000,68,100000#2")).findFirst().orElseThrow();
        assertEquals("rcs_thruster", nozzle.get("type"));
        assertEquals(PropulsionConfig.RCS_THRUST.get(), nozzle.get("maxThrust"));
        ShipApiTest.assertVector(-1, 0, 0, nozzle.get("direction"));

        // With a maxThrust of 1000, setThrust 250 gives a throttle of 250 / 1000 = 0.25.
        computer.call(api, "setThrust", "100000,64,100000", 250.0);
        assertEquals(0.25f, up.getThrottle(), 1e-6);

        // A force of 600 upward is met by the up thruster alone at 600 / 1000 = 0.6, while the
        // down-facing one stays at 0.
        Map<?, ?> result = (Map<?, ?>) computer.call(api, "allocate", Map.of("x", 0.0, "y", 600.0, "z", 0.0))[0];
        ShipApiTest.assertVector(0, 600, 0, result.get("force"), 0.01);
        assertEquals(0.6f, up.getThrottle(), 1e-4);
        assertEquals(0f, down.getThrottle(), 1e-4);

        // release gives control back; with no redstone here, the throttle falls to 0.
        computer.call(api, "release");
        assertEquals(0f, up.getThrottle());

        // A component of 2e12 is refused before any thruster is driven.
        assertEquals("force/torque is too large",
                assertThrows(LuaException.class, () -> computer.call(api, "allocate", Map.of("x", 2e12, "y", 0.0, "z", 0.0))).getMessage());
        assertEquals("No thruster '1,2,3' on this ship",
                assertThrows(LuaException.class, () -> computer.call(api, "setThrust", "1,2,3", 5.0)).getMessage());
    }

    @Test
    void aComputerThatShutsDownHandsBackItsThrustersAndLinks() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        new ServerSubLevel(level, "ship").getPlot().addBlock(UP);
        AbstractThrusterBlockEntity up = TestMod.place(level, UP,
                PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        // A redstone block beside UP powers it, so once the computer lets go the throttle returns
        // to 1.
        level.setBlockAndUpdate(UP.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        RedstoneLinkBlockEntity receiver = LinksApiTest.receiver(level, UP.south(3));
        Computer computer = new Computer(level, UP.east());
        computer.call(computer.getApi("thrusters"), "setThrust", "100000,64,100000", 250.0);
        computer.call(computer.getApi("links"), "sendLinkSignal", "minecraft:redstone", null, 9.0);
        assertEquals(0.25f, up.getThrottle(), 1e-6);
        assertEquals(9, receiver.getReceivedSignal());

        // The shutdown and one server tick must undo both the thrust override and the link signal.
        computer.shutdown();
        level.getServer().tick();
        assertEquals(1f, up.getThrottle(), "the thruster follows its redstone again");
        assertEquals(0, receiver.getReceivedSignal(), "the computer's link signal is withdrawn");
    }
}
