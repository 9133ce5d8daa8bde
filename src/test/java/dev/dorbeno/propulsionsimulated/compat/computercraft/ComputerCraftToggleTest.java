/*
 * Writes a common config that turns off the thrusters API and the ship API's getMass method. It
 * then checks that a computer gets no thrusters API, gets a ship API without getMass, and still
 * has the other ship methods.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class ComputerCraftToggleTest {
    @Test
    void disabledApisAndMethodsAreNotGivenToComputers() {
        // The TOML disables the whole thrusters API with its enabled key and a single ship method
        // with a key named after that method.
        TestMod.configure("common", "[computercraft.apis.thrusters]\nenabled = false\n[computercraft.apis.ship.methods]\ngetMass = false\n");
        try {
            Computer computer = new Computer(TestMod.serverLevel(), BlockPos.ZERO);
            assertNull(computer.getApi("thrusters"));
            ILuaAPI ship = computer.getApi("ship");
            assertNotNull(ship);
            assertEquals("No such method 'getMass'", assertThrows(LuaException.class, () -> computer.call(ship, "getMass")).getMessage());
            // getId still exists: its error is the off-ship one, since BlockPos.ZERO stands on no
            // ship.
            assertEquals("This computer is not on a ship", assertThrows(LuaException.class, () -> computer.call(ship, "getId")).getMessage());
        } finally {
            // Restoring in finally keeps the disabled API from reaching later tests.
            TestMod.configure("common", "");
        }
    }
}
