/*
 * Registers two fluids. Each is made of a fluid type, a source fluid, a flowing fluid and a liquid
 * block, all tied together by one Properties object per fluid. The Properties are built from
 * holders, so nothing has to exist until the registry events run the suppliers. register must
 * attach all three registers.
 */
package dev.dorbeno.propulsionsimulated.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Hydrazine boosts RCS thrusters; coral feeds the coral generator. Each can stand in the world as a
 * liquid block; only coral has a bucket.
 */
public class PropulsionFluids {
    /**
     * This class keeps its own block register for the liquid blocks. It uses the same namespace as
     * PropulsionBlocks but registers no items.
     */
    private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "createpropulsion");
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "createpropulsion");
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "createpropulsion");

    /**
     * Both fluid types use the default FluidType properties.
     */
    public static final DeferredHolder<FluidType, FluidType> HYDRAZINE_TYPE =
            FLUID_TYPES.register("hydrazine", () -> new FluidType(FluidType.Properties.create()));
    public static final DeferredHolder<FluidType, FluidType> CORAL_TYPE =
            FLUID_TYPES.register("coral", () -> new FluidType(FluidType.Properties.create()));

    /**
     * The Properties fields are declared further down, so they are named through the class to
     * avoid an illegal forward reference. The suppliers run only after class initialisation has
     * set those fields.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> HYDRAZINE =
            FLUIDS.register("hydrazine", () -> new BaseFlowingFluid.Source(PropulsionFluids.HYDRAZINE_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_HYDRAZINE =
            FLUIDS.register("flowing_hydrazine", () -> new BaseFlowingFluid.Flowing(PropulsionFluids.HYDRAZINE_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> CORAL =
            FLUIDS.register("coral", () -> new BaseFlowingFluid.Source(PropulsionFluids.CORAL_PROPERTIES));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_CORAL =
            FLUIDS.register("flowing_coral", () -> new BaseFlowingFluid.Flowing(PropulsionFluids.CORAL_PROPERTIES));

    /**
     * Liquid blocks are replaceable, so placing a block into the fluid replaces it.
     */
    public static final DeferredHolder<Block, LiquidBlock> HYDRAZINE_BLOCK =
            BLOCKS.register("hydrazine", () -> new LiquidBlock(HYDRAZINE.get(), BlockBehaviour.Properties.of().replaceable()));
    public static final DeferredHolder<Block, LiquidBlock> CORAL_BLOCK =
            BLOCKS.register("coral", () -> new LiquidBlock(CORAL.get(), BlockBehaviour.Properties.of().replaceable()));

    /**
     * Built from holders rather than values, so these can exist during class initialisation,
     * before anything is registered. The source and the flowing fluid read the same object, which
     * is how each one finds the other.
     */
    private static final BaseFlowingFluid.Properties HYDRAZINE_PROPERTIES =
            new BaseFlowingFluid.Properties(HYDRAZINE_TYPE, HYDRAZINE, FLOWING_HYDRAZINE).block(HYDRAZINE_BLOCK);
    /**
     * Referencing PropulsionItems.CORAL_BUCKET initialises PropulsionItems. That class reads CORAL
     * only inside its supplier, so the two classes can initialise each other without a cycle.
     */
    private static final BaseFlowingFluid.Properties CORAL_PROPERTIES =
            new BaseFlowingFluid.Properties(CORAL_TYPE, CORAL, FLOWING_CORAL).block(CORAL_BLOCK).bucket(PropulsionItems.CORAL_BUCKET);

    public static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
        BLOCKS.register(modBus);
    }
}
