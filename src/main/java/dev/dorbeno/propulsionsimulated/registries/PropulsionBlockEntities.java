/*
 * Registers the mod's block entity types and tells NeoForge which item, fluid and energy handlers
 * each type exposes. Each type is built by a supplier in a deferred register, so it exists only
 * once register has attached that register to the mod event bus and the registry event has run the
 * supplier. The suppliers look up their blocks in PropulsionBlocks at that moment, so those block
 * holders must already be bound. registerCapabilities reads the bound types, so it only works when
 * called from the capability event, after registration has finished.
 */
package dev.dorbeno.propulsionsimulated.registries;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import dev.dorbeno.propulsionsimulated.content.burner.BurnerBlockEntity;
import dev.dorbeno.propulsionsimulated.content.cable.relay.CableRelayBlockEntity;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlockEntity;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterDyeItemHandler;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionBlockEntities {
    /**
     * One register under the createpropulsion namespace. Every holder below stays unbound until
     * the registry event runs its supplier, and calling get on an unbound holder fails.
     */
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "createpropulsion");

    /**
     * The normal and the creative vector thruster both place this one type. The factory names its
     * own field through the class because the field is still being initialised where the lambda is
     * written. The lambda runs only when a block entity is created, and by then the holder is
     * bound. build(null) gives the type no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VectorThrusterBlockEntity>> VECTOR_THRUSTER =
            BLOCK_ENTITY_TYPES.register("vector_thruster", () -> BlockEntityType.Builder.<VectorThrusterBlockEntity>of(
                    (pos, state) -> new VectorThrusterBlockEntity(PropulsionBlockEntities.VECTOR_THRUSTER.get(), pos, state),
                    PropulsionBlocks.VECTOR_THRUSTER.get(), PropulsionBlocks.CREATIVE_VECTOR_THRUSTER.get()).build(null));
    /**
     * Ion thrusters get their own type, which registerCapabilities later gives both the dye item
     * handler and an energy handler.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IonThrusterBlockEntity>> ION_THRUSTER =
            BLOCK_ENTITY_TYPES.register("ion_thruster", () -> BlockEntityType.Builder.<IonThrusterBlockEntity>of(
                    (pos, state) -> new IonThrusterBlockEntity(PropulsionBlockEntities.ION_THRUSTER.get(), pos, state),
                    PropulsionBlocks.ION_THRUSTER.get()).build(null));
    /**
     * Solid fuel thrusters get their own type so registerCapabilities can give them a combined
     * dye-and-fuel inventory.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SolidFuelThrusterBlockEntity>> SOLID_FUEL_THRUSTER =
            BLOCK_ENTITY_TYPES.register("solid_fuel_thruster", () -> BlockEntityType.Builder.<SolidFuelThrusterBlockEntity>of(
                    (pos, state) -> new SolidFuelThrusterBlockEntity(PropulsionBlockEntities.SOLID_FUEL_THRUSTER.get(), pos, state),
                    PropulsionBlocks.SOLID_FUEL_THRUSTER.get()).build(null));
    /**
     * The single and the normal RCS thruster share this type, so capability lookups for either
     * reach their tank's handler in the same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RcsThrusterBlockEntity>> RCS_THRUSTER =
            BLOCK_ENTITY_TYPES.register("rcs_thruster", () -> BlockEntityType.Builder.<RcsThrusterBlockEntity>of(
                    (pos, state) -> new RcsThrusterBlockEntity(PropulsionBlockEntities.RCS_THRUSTER.get(), pos, state),
                    PropulsionBlocks.SINGLE_RCS_THRUSTER.get(), PropulsionBlocks.RCS_THRUSTER.get()).build(null));
    /**
     * Lidar and hydropump entities are built from a constructor that takes only the position and
     * the state, so no type is handed in here, unlike the others.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LidarBlockEntity>> LIDAR_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("lidar", () -> BlockEntityType.Builder.<LidarBlockEntity>of(
                    LidarBlockEntity::new, PropulsionBlocks.LIDAR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HydropumpBlockEntity>> HYDROPUMP_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("hydropump", () -> BlockEntityType.Builder.<HydropumpBlockEntity>of(
                    HydropumpBlockEntity::new, PropulsionBlocks.HYDROPUMP.get()).build(null));
    /**
     * Create's fluid pipe entity class, bound to this mod's platinum pipe block. The type is
     * passed to the constructor so the entity carries this registered type rather than Create's.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidPipeBlockEntity>> PLATINUM_PIPE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("platinum_pipe", () -> BlockEntityType.Builder.<FluidPipeBlockEntity>of(
                    (pos, state) -> new FluidPipeBlockEntity(PropulsionBlockEntities.PLATINUM_PIPE_BLOCK_ENTITY.get(), pos, state),
                    PropulsionBlocks.PLATINUM_PIPE.get()).build(null));
    /**
     * The glass pipe uses Create's straight pipe class in the same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StraightPipeBlockEntity>> GLASS_PLATINUM_PIPE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("glass_platinum_pipe", () -> BlockEntityType.Builder.<StraightPipeBlockEntity>of(
                    (pos, state) -> new StraightPipeBlockEntity(PropulsionBlockEntities.GLASS_PLATINUM_PIPE_BLOCK_ENTITY.get(), pos, state),
                    PropulsionBlocks.GLASS_PLATINUM_PIPE.get()).build(null));
    /**
     * Tank and vessel blocks share one tank type, so both expose the tank inventory registered in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidTankBlockEntity>> PLATINUM_FLUID_TANK_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("platinum_fluid_tank", () -> BlockEntityType.Builder.<FluidTankBlockEntity>of(
                    (pos, state) -> new FluidTankBlockEntity(PropulsionBlockEntities.PLATINUM_FLUID_TANK_BLOCK_ENTITY.get(), pos, state),
                    PropulsionBlocks.PLATINUM_FLUID_TANK.get(), PropulsionBlocks.PLATINUM_FLUID_VESSEL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoralGeneratorBlockEntity>> CORAL_GENERATOR =
            BLOCK_ENTITY_TYPES.register("coral_generator", () -> BlockEntityType.Builder.<CoralGeneratorBlockEntity>of(
                    (pos, state) -> new CoralGeneratorBlockEntity(PropulsionBlockEntities.CORAL_GENERATOR.get(), pos, state),
                    PropulsionBlocks.CORAL_GENERATOR.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CableRelayBlockEntity>> CABLE_RELAY =
            BLOCK_ENTITY_TYPES.register("cable_relay", () -> BlockEntityType.Builder.<CableRelayBlockEntity>of(
                    (pos, state) -> new CableRelayBlockEntity(PropulsionBlockEntities.CABLE_RELAY.get(), pos, state),
                    PropulsionBlocks.CABLE_RELAY.get()).build(null));
    /**
     * Solid and liquid burners share one type, so both get an item handler and a fluid handler in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BurnerBlockEntity>> BURNER =
            BLOCK_ENTITY_TYPES.register("burner", () -> BlockEntityType.Builder.<BurnerBlockEntity>of(
                    (pos, state) -> new BurnerBlockEntity(PropulsionBlockEntities.BURNER.get(), pos, state),
                    PropulsionBlocks.SOLID_BURNER.get(), PropulsionBlocks.LIQUID_BURNER.get()).build(null));

    /**
     * Must be called with the mod event bus during mod construction, before the registry events
     * fire. Without it none of the suppliers above ever runs.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITY_TYPES.register(modBus);
    }

    /**
     * Thrusters expose their dye slot to item automation, solid fuel thrusters their fuel slot
     * beside it, ion thrusters take FE and RCS thrusters take fuel into their tank. Burners take
     * fuel, the coral generator takes coral and gives FE, and cable relays pass FE on.
     */
    public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
        // Vector and ion thrusters share the dye item handler, so both are handled in one loop
        // typed as AbstractThrusterBlockEntity. A new handler wraps the thruster on every lookup,
        // and the side is ignored, so every face and a null side get the same kind of handler.
        for (final BlockEntityType<? extends AbstractThrusterBlockEntity> type : List.of(VECTOR_THRUSTER.get(), ION_THRUSTER.get())) {
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, type, (thruster, side) -> new ThrusterDyeItemHandler(thruster));
        }
        // CombinedInvWrapper lists the dye handler's slots first and the fuel handler's slots
        // after them. Automation therefore finds the fuel slots at the indices that follow the dye
        // slots.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, SOLID_FUEL_THRUSTER.get(),
                (solid, side) -> new CombinedInvWrapper(new ThrusterDyeItemHandler(solid), solid.getFuelHandler()));
        // A method reference receives the queried side as its argument, unlike the lambdas in this
        // method, which ignore it.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ION_THRUSTER.get(), IonThrusterBlockEntity::getEnergyHandler);
        // The RCS thruster answers with its tank's primary handler, whatever side is asked.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, RCS_THRUSTER.get(), (rcs, side) -> rcs.tank.getPrimaryHandler());
        // The hydropump gets only an energy capability here, with no item or fluid handler.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, HYDROPUMP_BLOCK_ENTITY.get(), HydropumpBlockEntity::getEnergyHandler);
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, PLATINUM_FLUID_TANK_BLOCK_ENTITY.get(), (tank, side) -> tank.getTankInventory());
        // Burners register two capabilities on the one type, items and fluids, and neither depends
        // on the side.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, BURNER.get(), (burner, side) -> burner.getItemHandler());
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, BURNER.get(), (burner, side) -> burner.getFluidHandler());
        // The coral generator exposes both a fluid and an energy handler, and each getter is given
        // the queried side.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, CORAL_GENERATOR.get(), CoralGeneratorBlockEntity::getFluidHandler);
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CORAL_GENERATOR.get(), CoralGeneratorBlockEntity::getEnergyHandler);
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, CABLE_RELAY.get(), CableRelayBlockEntity::getEnergyHandler);
    }
}
