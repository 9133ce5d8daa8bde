/*
 * Registers every block of the mod, and for almost all of them a block item of the same name,
 * through the block helper. Thruster blocks are given the holder of their block entity type rather
 * than the type itself, because a block entity type can't be built before its blocks exist.
 * register must attach both registers to the mod bus. The block items' suppliers read their block
 * holders, so they rely on the blocks being registered before the items.
 */
package dev.dorbeno.propulsionsimulated.registries;

import dev.dorbeno.propulsionsimulated.content.burner.BurnerBlock;
import dev.dorbeno.propulsionsimulated.content.cable.relay.CableRelayBlock;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlock;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.GlassPlatinumPipeBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.PlatinumFluidTankBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.PlatinumPipeBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.creative_vector_thruster.CreativeVectorThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.wing.CopycatWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.SymCopycatWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.SymWingBlock;
import dev.dorbeno.propulsionsimulated.content.wing.WingBlock;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blocks, and in BLOCK_ITEMS the items that place them.
 */
public class PropulsionBlocks {
    /**
     * BLOCKS stays private, so blocks are only added through block or the explicit glass pipe
     * registration below. BLOCK_ITEMS is public so its entries can be read elsewhere.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "createpropulsion");
    public static final DeferredRegister<Item> BLOCK_ITEMS = DeferredRegister.create(Registries.ITEM, "createpropulsion");

    /**
     * The block receives the entity class and the type holder, not the type. The holder is
     * resolved later, once block entity types exist.
     */
    public static final DeferredHolder<Block, ThrusterBlock<VectorThrusterBlockEntity>> VECTOR_THRUSTER = block("vector_thruster",
            () -> new ThrusterBlock<>(machine(), VectorThrusterBlockEntity.class, PropulsionBlockEntities.VECTOR_THRUSTER));
    /**
     * The creative thruster uses the same type holder as the vector thruster, so both create
     * VectorThrusterBlockEntity instances.
     */
    public static final DeferredHolder<Block, CreativeVectorThrusterBlock> CREATIVE_VECTOR_THRUSTER = block("creative_vector_thruster",
            () -> new CreativeVectorThrusterBlock(machine(), PropulsionBlockEntities.VECTOR_THRUSTER));
    public static final DeferredHolder<Block, ThrusterBlock<IonThrusterBlockEntity>> ION_THRUSTER = block("ion_thruster",
            () -> new ThrusterBlock<>(machine(), IonThrusterBlockEntity.class, PropulsionBlockEntities.ION_THRUSTER));
    public static final DeferredHolder<Block, ThrusterBlock<SolidFuelThrusterBlockEntity>> SOLID_FUEL_THRUSTER = block("solid_fuel_thruster",
            () -> new ThrusterBlock<>(machine(), SolidFuelThrusterBlockEntity.class, PropulsionBlockEntities.SOLID_FUEL_THRUSTER));
    /**
     * Single and normal RCS thrusters are one class and differ only in the boolean passed, which
     * is true for the single one.
     */
    public static final DeferredHolder<Block, RcsThrusterBlock> SINGLE_RCS_THRUSTER = block("single_rcs_thruster",
            () -> new RcsThrusterBlock(machine(), true));
    public static final DeferredHolder<Block, RcsThrusterBlock> RCS_THRUSTER = block("rcs_thruster",
            () -> new RcsThrusterBlock(machine(), false));
    public static final DeferredHolder<Block, LidarBlock> LIDAR = block("lidar", () -> new LidarBlock(machine()));
    public static final DeferredHolder<Block, HydropumpBlock> HYDROPUMP = block("hydropump", () -> new HydropumpBlock(machine()));
    /**
     * The pipe gets its own properties: strength 1, and full occlusion unlike machine().
     */
    public static final DeferredHolder<Block, PlatinumPipeBlock> PLATINUM_PIPE = block("platinum_pipe",
            () -> new PlatinumPipeBlock(BlockBehaviour.Properties.of().strength(1f)));
    /** No item of its own: picking it or building it from a schematic gives the platinum pipe. */
    public static final DeferredHolder<Block, GlassPlatinumPipeBlock> GLASS_PLATINUM_PIPE = BLOCKS.register("glass_platinum_pipe",
            () -> new GlassPlatinumPipeBlock(BlockBehaviour.Properties.of().strength(1f).noOcclusion()));
    /**
     * Tank and vessel are both PlatinumFluidTankBlock with the same properties; only their ids
     * differ.
     */
    public static final DeferredHolder<Block, PlatinumFluidTankBlock> PLATINUM_FLUID_TANK = block("platinum_fluid_tank",
            () -> new PlatinumFluidTankBlock(machine()));
    public static final DeferredHolder<Block, PlatinumFluidTankBlock> PLATINUM_FLUID_VESSEL = block("platinum_fluid_vessel",
            () -> new PlatinumFluidTankBlock(machine()));
    /**
     * A plain block with no entity, strength 3 and full occlusion.
     */
    public static final DeferredHolder<Block, Block> PLATINUM_CASING = block("platinum_casing",
            () -> new Block(BlockBehaviour.Properties.of().strength(3f)));
    /**
     * Solid and liquid burners are one class, told apart by the boolean: false for the solid
     * burner and true for the liquid one.
     */
    public static final DeferredHolder<Block, BurnerBlock> SOLID_BURNER = block("solid_burner", () -> new BurnerBlock(machine(), false));
    public static final DeferredHolder<Block, BurnerBlock> LIQUID_BURNER = block("liquid_burner", () -> new BurnerBlock(machine(), true));
    /**
     * The four wing variants are each a separate class, and none of them has a type in
     * PropulsionBlockEntities.
     */
    public static final DeferredHolder<Block, WingBlock> WING = block("wing", () -> new WingBlock(machine()));
    public static final DeferredHolder<Block, SymWingBlock> SYM_WING = block("sym_wing", () -> new SymWingBlock(machine()));
    public static final DeferredHolder<Block, CopycatWingBlock> COPYCAT_WING = block("copycat_wing", () -> new CopycatWingBlock(machine()));
    public static final DeferredHolder<Block, SymCopycatWingBlock> SYM_COPYCAT_WING = block("sym_copycat_wing",
            () -> new SymCopycatWingBlock(machine()));

    public static final DeferredHolder<Block, CoralGeneratorBlock> CORAL_GENERATOR = block("coral_generator",
            () -> new CoralGeneratorBlock(machine()));
    public static final DeferredHolder<Block, CableRelayBlock> CABLE_RELAY = block("cable_relay", () -> new CableRelayBlock(machine()));

    /**
     * Shared properties for machine-like blocks: hardness and blast resistance of 3, and
     * noOcclusion so neighbouring faces are still drawn beside them. A fresh Properties is built
     * on every call because the builder is mutable, and sharing one would let a later change reach
     * every block.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of().strength(3f).noOcclusion();
    }

    /**
     * Registers the block, then an item of the same name whose supplier reads the block holder.
     * That supplier runs during item registration, so the block is bound by then. Returning the
     * block holder keeps the field's precise type, for example
     * ThrusterBlock<IonThrusterBlockEntity>.
     */
    private static <B extends Block> DeferredHolder<Block, B> block(final String name, final Supplier<B> factory) {
        final DeferredHolder<Block, B> block = BLOCKS.register(name, factory);
        BLOCK_ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Both registers must be attached. If BLOCK_ITEMS were left out, the blocks would have no
     * items and every holder in that register would stay unbound.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        BLOCK_ITEMS.register(modBus);
    }
}
