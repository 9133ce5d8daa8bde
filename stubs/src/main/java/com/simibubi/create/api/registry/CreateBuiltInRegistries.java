// Stand-in for Create's CreateBuiltInRegistries (not the real class): the mounted fluid storage type registry.
package com.simibubi.create.api.registry;

import com.simibubi.create.Create;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class CreateBuiltInRegistries {
    public static final Registry<MountedFluidStorageType<?>> MOUNTED_FLUID_STORAGE_TYPE =
            BuiltInRegistries.create(ResourceKey.createRegistryKey(Create.asResource("mounted_fluid_storage_type")), null);

    private CreateBuiltInRegistries() {
    }
}
