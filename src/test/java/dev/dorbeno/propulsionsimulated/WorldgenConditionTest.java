/*
 * Checks that the worldgen_enabled condition, decoded by its registered id, is the shared
 * singleton, holds by default and fails while DISABLE_WORLDGEN is set.
 */
package dev.dorbeno.propulsionsimulated;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.worldgen.WorldgenEnabledCondition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

class WorldgenConditionTest {
    @Test
    void theConditionResolvesByIdAndFollowsDisableWorldgen() {
        TestMod.boot();
        // An empty compound tag is enough to decode it, because the condition carries no fields.
        ICondition condition = NeoForgeRegistries.CONDITION_SERIALIZERS
                .get(ResourceLocation.parse("createpropulsion:worldgen_enabled")).codec()
                .parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow();
        assertSame(WorldgenEnabledCondition.INSTANCE, condition);
        assertTrue(condition.test(ICondition.IContext.EMPTY));
        // The finally resets the flag, so tests that run later still see worldgen enabled.
        PropulsionConfig.DISABLE_WORLDGEN.set(true);
        try {
            assertFalse(condition.test(ICondition.IContext.EMPTY));
        } finally {
            PropulsionConfig.DISABLE_WORLDGEN.set(false);
        }
    }
}
