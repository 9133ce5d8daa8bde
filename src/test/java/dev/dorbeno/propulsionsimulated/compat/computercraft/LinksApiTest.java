/*
 * Drives the links API, through which computers send on Create redstone-link frequencies and
 * listen to them. The first test sends a signal and hears it, checks argument errors and the limit
 * of 128 transmitters per computer, then clears them. The second puts the computers on and beside
 * a ship sub-level. Ship-scoped signals must reach only the listeners and receivers on that ship.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LinksApiTest {
    /**
     * Places a receiving link, ticks the level once, then tunes the link to a redstone item, the
     * frequency that the tests send on.
     */
    static RedstoneLinkBlockEntity receiver(ServerLevel level, BlockPos pos) {
        RedstoneLinkBlockEntity receiver = TestMod.place(level, pos, AllBlocks.REDSTONE_LINK.defaultBlockState().setValue(RedstoneLinkBlock.RECEIVER, true));
        level.tick();
        receiver.getLink().setFrequency(true, new ItemStack(Items.REDSTONE));
        return receiver;
    }

    @Test
    void aComputerPowersLinksAndHearsThem() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        // A second receiver on the same frequency, far away at x = 3000, gives the clearAll check
        // below another receiver sharing the pair.
        receiver(level, new BlockPos(3000, 64, 0));
        RedstoneLinkBlockEntity receiver = receiver(level, new BlockPos(5, 64, 0));
        Computer computer = new Computer(level, BlockPos.ZERO);
        Computer listener = new Computer(level, new BlockPos(0, 64, 8));
        ILuaAPI links = computer.getApi("links");
        ILuaAPI listening = listener.getApi("links");
        // listen returns a number, which is 0 before any signal is sent.
        assertEquals(0.0, ((Number) listener.call(listening, "listen", "minecraft:redstone", null)[0]).doubleValue());

        // The arguments are the frequency item, null for the second frequency item, and the
        // strength 9.
        computer.call(links, "sendLinkSignal", "minecraft:redstone", null, 9.0);
        assertEquals(9, receiver.getReceivedSignal());
        assertEquals(9, level.getSignal(new BlockPos(5, 64, 0), net.minecraft.core.Direction.UP));
        // The event has its name at index 0 and the strength at index 3.
        Object[] event = listener.pollEvent();
        assertEquals("redstone_link", event[0]);
        assertEquals(9, ((Number) event[3]).intValue());

        assertEquals("bad argument #1 (unknown item 'minecraft:nothing')",
                assertThrows(LuaException.class, () -> computer.call(links, "sendLinkSignal", "minecraft:nothing", null, 3.0)).getMessage());
        // The redstone one plus sticks coloured 0 to 126 makes 128 transmitters. Colour 5 below
        // updates an existing one, and colour 500 would be a 129th, so it is refused.
        for (int color = 0; color < 127; color++)
            computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", (double) color), null, 1.0);
        computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", 5.0), null, 7.0);
        assertEquals("Too many transmitters on this computer (max 128)", assertThrows(LuaException.class,
                () -> computer.call(links, "sendLinkSignal", Map.of("item", "minecraft:stick", "color", 500.0), null, 1.0)).getMessage());
        computer.call(links, "clearAll");
        assertEquals(0, receiver.getReceivedSignal(), "a withdrawn signal leaves its receivers, whatever else shares the pair");
    }

    @Test
    void shipScopedSignalsStayOnTheirShip() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        BlockPos deck = new BlockPos(100000, 64, 100000);
        // The plot holds the deck far out at 100000, while the pose puts the ship's rotation point
        // at (0, 64, 0) in the world, near the ashore computer at (2, 64, 0).
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(deck);
        ship.logicalPose().position().set(0, 64, 0);
        ship.logicalPose().rotationPoint().set(100000, 64, 100000);
        Computer sender = new Computer(level, deck);
        Computer aboard = new Computer(level, deck.east(2));
        Computer ashore = new Computer(level, new BlockPos(2, 64, 0));
        // The trailing "ship" scopes this listener to its ship; the ashore computer listens with
        // no scope.
        assertEquals(0, ((Number) aboard.call(aboard.getApi("links"), "listen", "minecraft:redstone", null, "ship")[0]).intValue());
        assertEquals(0, ((Number) ashore.call(ashore.getApi("links"), "listen", "minecraft:redstone", null)[0]).intValue());
        RedstoneLinkBlockEntity onDeck = receiver(level, deck.south(3));
        RedstoneLinkBlockEntity offShip = receiver(level, deck.west(3));

        // The sender scopes its signal to the ship in the same way, so only aboard listeners and
        // on-ship receivers should get it.
        sender.call(sender.getApi("links"), "sendLinkSignal", "minecraft:redstone", null, 12.0, "ship");
        assertEquals(12, ((Number) aboard.pollEvent()[3]).intValue());
        assertEquals(null, ashore.pollEvent(), "a ship-scoped signal does not leave its ship");
        assertEquals(12, onDeck.getReceivedSignal(), "a ship-scoped signal powers a receiver on its ship");
        assertEquals(0, offShip.getReceivedSignal(), "and not one beside it off the ship");
    }
}
