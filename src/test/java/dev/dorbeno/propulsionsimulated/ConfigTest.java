/*
 * Checks the common config: that the ComputerCraft toggles sit at the expected paths, and that
 * turning one item off affects only that item's full id.
 */
package dev.dorbeno.propulsionsimulated;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void computerCraftTogglesLiveUnderApisAndPeripherals() {
        TestMod.boot();
        // Each config value's path is its list of keys, for example computercraft, apis,
        // thrusters, enabled.
        List<List<String>> paths = PropulsionConfig.COMMON_SPEC.getValues().stream().map(v -> v.getPath()).toList();
        assertTrue(paths.contains(List.of("computercraft", "apis", "thrusters", "enabled")));
        assertTrue(paths.contains(List.of("computercraft", "apis", "ship", "methods", "getMass")));
        assertTrue(paths.contains(List.of("computercraft", "peripherals", "lidar", "enabled")));
    }

    @Test
    void aDisabledItemToggleDisablesThatItemOnly() {
        TestMod.boot();
        ModConfigSpec.ConfigValue<Boolean> toggle = TestMod.configValue(PropulsionConfig.COMMON_SPEC, "items.vector_core");
        // The value is changed on the shared spec, so the finally block restores it for the tests
        // that follow.
        toggle.set(false);
        try {
            assertFalse(PropulsionConfig.isItemEnabled(ResourceLocation.parse("createpropulsion:vector_core")));
            assertTrue(PropulsionConfig.isItemEnabled(ResourceLocation.parse("createpropulsion:hush_kit")));
            // The same path under another namespace stays enabled, which shows the check matches
            // the whole id and not only the path.
            assertTrue(PropulsionConfig.isItemEnabled(ResourceLocation.parse("othermod:vector_core")));
        } finally {
            toggle.set(true);
        }
    }
}
