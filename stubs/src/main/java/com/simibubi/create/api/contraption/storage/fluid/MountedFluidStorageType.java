// Stand-in for Create's MountedFluidStorageType (not the real class): a kind of fluid storage on contraptions,
// with the registry of which blocks use which kind.
package com.simibubi.create.api.contraption.storage.fluid;

import com.simibubi.create.api.registry.SimpleRegistry;
import net.minecraft.world.level.block.Block;

/**
 * Empty, unlike Create's type, which mounts storages.
 */
public class MountedFluidStorageType<T> {
    public static final SimpleRegistry<Block, MountedFluidStorageType<?>> REGISTRY = SimpleRegistry.create();
}
