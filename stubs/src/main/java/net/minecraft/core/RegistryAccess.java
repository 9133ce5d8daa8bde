// Stand-in for Minecraft's RegistryAccess (not the real class): looks registries up in BuiltInRegistries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {
        @SuppressWarnings("unchecked")
        public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(key.location());
            if (registry == null)
                throw new IllegalStateException("Missing registry: " + key.location());
            return registry;
        }
    };
}
