/*
 * Start-up smoke tests. One test boots the mod and checks that its registers bound every holder.
 * The other runs the example host and checks the lines it prints to standard output.
 */
package dev.dorbeno.propulsionsimulated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.assemblerstick.item.ModItems;
import dev.dorbeno.propulsionsimulated.content.propulsion_core.VectorCoreItem;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionDataComponents;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;
import example.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void theLoaderConstructsTheModAndEveryRegisterResolves() {
        TestMod.boot();
        assertInstanceOf(VectorCoreItem.class, PropulsionItems.VECTOR_CORE.get());
        // The key shows the item is registered under the createpropulsion namespace with the same
        // name as its holder.
        assertEquals("createpropulsion:vector_core", BuiltInRegistries.ITEM.getKey(PropulsionItems.VECTOR_CORE.get()).toString());
        // Every holder in the mod's item register, its block item register and the assembler
        // stick's ModItems must be bound. The holder is put in the message so a failure names it.
        Stream.of(PropulsionItems.getEntries(), PropulsionBlocks.BLOCK_ITEMS.getEntries(), ModItems.ITEMS.getEntries())
                .flatMap(entries -> entries.stream())
                .forEach(holder -> assertTrue(holder.isBound(), holder + " is bound"));
        assertTrue(PropulsionSoundEvents.VECTOR_CORE_DISABLE.isBound());
        assertTrue(PropulsionDataComponents.VECTOR_CORE_STATE.isBound());
    }

    @Test
    void theExamplePrintsRegisteredIdsAndConfigValues() {
        // System.out is swapped for a buffer during the run and restored in finally, even if main
        // throws, so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ExampleHost.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Each check passes the whole output as its message, so a failure shows everything that
        // was printed. The expected lines include 2000 for hydropump.maxPumpingSpeedMb and false
        // for debugLidar.
        String text = printed.toString();
        assertTrue(text.contains("item createpropulsion:vector_core"), text);
        assertTrue(text.contains("config common hydropump.maxPumpingSpeedMb = 2000"), text);
        assertTrue(text.contains("config client debugLidar = false"), text);
        assertTrue(text.contains("payload to server createpropulsion:lidar_settings"), text);
        assertTrue(text.contains("lua api thrusters"), text);
        assertTrue(text.contains("peripheral createpropulsion:lidar lidar"), text);
    }
}
