/*
 * Lets data-driven content be skipped through config. test reads the common config, and the
 * singleton serializes through a unit codec registered as worldgen_enabled. That codec only exists
 * once register attaches the deferred register to the mod event bus.
 */
package dev.dorbeno.propulsionsimulated.worldgen;

import com.mojang.serialization.MapCodec;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Loading condition that passes unless the common config disables worldgen.
 */
public final class WorldgenEnabledCondition implements ICondition {
    public static final WorldgenEnabledCondition INSTANCE = new WorldgenEnabledCondition();

    private static final DeferredRegister<MapCodec<? extends ICondition>> CONDITION_CODECS =
            DeferredRegister.create(NeoForgeRegistries.Keys.CONDITION_CODECS, "createpropulsion");

    /**
     * A unit codec has no fields, so decoding always yields the shared INSTANCE.
     */
    public static final DeferredHolder<MapCodec<? extends ICondition>, MapCodec<WorldgenEnabledCondition>> CODEC =
            CONDITION_CODECS.register("worldgen_enabled", () -> MapCodec.unit(INSTANCE));

    private WorldgenEnabledCondition() {
    }

    public static void register(final IEventBus modBus) {
        CONDITION_CODECS.register(modBus);
    }

    @Override
    public boolean test(final IContext context) {
        // Passes while the common config is not yet loaded, so worldgen stays enabled until the
        // flag can be read.
        return !PropulsionConfig.COMMON_SPEC.isLoaded() || !PropulsionConfig.DISABLE_WORLDGEN.get();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC.get();
    }

    @Override
    public String toString() {
        return "createpropulsion:worldgen_enabled";
    }
}
