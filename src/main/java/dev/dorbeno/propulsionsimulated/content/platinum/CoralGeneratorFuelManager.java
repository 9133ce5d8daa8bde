/*
 * Fixed table from fluid id to fuel yield, read by the generator's tank validator and by its tick.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/**
 * The fluids a coral generator burns, by fluid id.
 */
public final class CoralGeneratorFuelManager {
    /**
     * Coral gives 200 FE per mB, the rate the coral generator scene shows: each 100 mB burnt adds
     * 20,000 FE.
     */
    private static final Map<ResourceLocation, CoralGeneratorFuelProperties> FUELS = Map.of(
            ResourceLocation.fromNamespaceAndPath("createpropulsion", "coral"), new CoralGeneratorFuelProperties(200));

    /**
     * Only static lookups; no instance is made.
     */
    private CoralGeneratorFuelManager() {
    }

    /** Null for a fluid that is no fuel. */
    @Nullable
    public static CoralGeneratorFuelProperties getProperties(final Fluid fluid) {
        // Lookup is by registry id, so any fluid whose id is not a key here, the empty fluid
        // included, gives null.
        return FUELS.get(BuiltInRegistries.FLUID.getKey(fluid));
    }
}
