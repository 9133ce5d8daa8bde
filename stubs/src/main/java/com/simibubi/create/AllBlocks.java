// Stand-in for Create's block and block entity registrations (not the real classes): the Create blocks the
// mod's code and tests place, registered when the loader bootstraps the host mods.
package com.simibubi.create;

import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * These fields hold the blocks themselves, while Create's AllBlocks holds Registrate BlockEntry
 * wrappers and keeps block entity types in AllBlockEntityTypes.
 */
public final class AllBlocks {
    public static final RedstoneLinkBlock REDSTONE_LINK = register("redstone_link", new RedstoneLinkBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<RedstoneLinkBlockEntity> REDSTONE_LINK_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Create.asResource("redstone_link"),
            BlockEntityType.Builder.<RedstoneLinkBlockEntity>of((pos, state) -> new RedstoneLinkBlockEntity(AllBlocks.REDSTONE_LINK_BLOCK_ENTITY, pos, state), REDSTONE_LINK).build(null));
    public static final PumpBlock MECHANICAL_PUMP = register("mechanical_pump", new PumpBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<PumpBlockEntity> MECHANICAL_PUMP_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Create.asResource("mechanical_pump"),
            BlockEntityType.Builder.<PumpBlockEntity>of((pos, state) -> new PumpBlockEntity(AllBlocks.MECHANICAL_PUMP_BLOCK_ENTITY, pos, state), MECHANICAL_PUMP).build(null));
    public static final AnalogLeverBlock ANALOG_LEVER = register("analog_lever", new AnalogLeverBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<AnalogLeverBlockEntity> ANALOG_LEVER_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, Create.asResource("analog_lever"),
            BlockEntityType.Builder.<AnalogLeverBlockEntity>of((pos, state) -> new AnalogLeverBlockEntity(AllBlocks.ANALOG_LEVER_BLOCK_ENTITY, pos, state), ANALOG_LEVER).build(null));
    public static final MountedFluidStorageType<?> FLUID_TANK_STORAGE = Registry.register(
            CreateBuiltInRegistries.MOUNTED_FLUID_STORAGE_TYPE, Create.asResource("fluid_tank"), new MountedFluidStorageType<>());

    private AllBlocks() {
    }

    /**
     * Empty body: calling it only forces class loading, which runs the registrations above.
     */
    public static void init() {
    }

    private static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, Create.asResource(name), block);
    }
}
