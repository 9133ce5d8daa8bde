// Stand-in for NeoForge's FluidType (not the real class): a fluid's shared properties, named by its registry id.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class FluidType {
    public FluidType(Properties properties) {
    }

    public String getDescriptionId() {
        return NeoForgeRegistries.FLUID_TYPES.getKey(this).toLanguageKey("fluid_type");
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public static final class Properties {
        public static Properties create() {
            return new Properties();
        }
    }
}
