/*
 * Checks the ship API for a computer standing on a ship sub-level and for one standing on no ship.
 * The ship sits at (10, 70, 20), turned a quarter turn about Y and moving along +X. The API must
 * report that pose, a heading of 270 degrees, the velocity in the world frame or the ship's frame,
 * and the ship's name and mass. For a computer off the ship, each listed method raises the
 * off-ship error.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class ShipApiTest {
    /**
     * Reads x, y and z from the Lua table the API returns; this short form uses a tolerance of
     * 1e-9.
     */
    static void assertVector(double x, double y, double z, Object actual) {
        assertVector(x, y, z, actual, 1e-9);
    }

    static void assertVector(double x, double y, double z, Object actual, double tolerance) {
        Map<?, ?> v = (Map<?, ?>) actual;
        assertEquals(x, (Double) v.get("x"), tolerance);
        assertEquals(y, (Double) v.get("y"), tolerance);
        assertEquals(z, (Double) v.get("z"), tolerance);
    }

    @Test
    void theShipApiReadsTheShipTheComputerStandsOn() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        BlockPos pos = new BlockPos(100000, 64, 100000);
        ServerSubLevel ship = new ServerSubLevel(level, "Skiff");
        ship.getPlot().addBlock(pos);
        ship.getMassTracker().setMass(500);
        // The centre of mass and the rotation point both sit at the centre of the computer's
        // block, so getPosition reports the pose position (10, 70, 20) unchanged.
        ship.getMassTracker().getCenterOfMass().set(100000.5, 64.5, 100000.5);
        ship.logicalPose().rotationPoint().set(100000.5, 64.5, 100000.5);
        ship.logicalPose().position().set(10, 70, 20);
        ship.logicalPose().orientation().rotateY(Math.PI / 2);
        ship.linearVelocity().set(1, 0, 0);
        Computer computer = new Computer(level, pos);
        ILuaAPI api = computer.getApi("ship");

        assertEquals(true, computer.call(api, "isOnShip")[0]);
        assertVector(10, 70, 20, computer.call(api, "getPosition")[0]);
        // A rotation of π/2 about Y is reported as a heading of 270 degrees, by getEuler and by
        // getState alike.
        assertEquals(270.0, (Double) computer.call(api, "getEuler")[0], 1e-9);
        // The world velocity (1, 0, 0), seen in the ship's turned frame, becomes (0, 0, 1).
        assertVector(0, 0, 1, computer.call(api, "getVelocity", "local")[0]);
        assertVector(1, 0, 0, computer.call(api, "getVelocity")[0]);
        Map<?, ?> state = (Map<?, ?>) computer.call(api, "getState")[0];
        assertEquals("Skiff", state.get("name"));
        assertEquals(500.0, state.get("mass"));
        assertEquals(270.0, (Double) state.get("heading"), 1e-9);
        assertVector(10, 70, 20, state.get("position"));
        // Only "world" and "local" are accepted as frames; anything else raises an error that
        // names both.
        LuaException frame = assertThrows(LuaException.class, () -> computer.call(api, "getVelocity", "sideways"));
        assertEquals("Unknown frame 'sideways' (expected \"world\" or \"local\")", frame.getMessage());

        Computer ashore = new Computer(level, new BlockPos(0, 64, 0));
        ILuaAPI offShip = ashore.getApi("ship");
        assertEquals(false, ashore.call(offShip, "isOnShip")[0]);
        for (String method : new String[] {"getId", "getPosition", "getMass", "getEuler", "getState"}) {
            assertEquals("This computer is not on a ship", assertThrows(LuaException.class, () -> ashore.call(offShip, method)).getMessage());
        }
    }
}
