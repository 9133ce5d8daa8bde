/*
 * Gateway from the mod's block entities to ComputerCraft. behaviour gives a block entity its
 * ComputerBehaviour. register adds three global Lua API factories and listens for capability
 * registration, where the lidar, hydropump and RCS thruster block entities get a peripheral
 * capability. Both the factories and the capability providers check ComputerCraftConfig whenever
 * they run, not only once at registration.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * The only place block entities reach ComputerCraft through, so they link no ComputerCraft class
 * unless the mod is loaded. Call register only when PropulsionCompatibility.CC_ACTIVE.
 */
public final class CCProxy {
    private CCProxy() {
    }

    /**
     * Returns a new behaviour on every call, so each block entity should call this once and keep
     * the result.
     */
    public static AbstractComputerBehaviour behaviour(final SmartBlockEntity blockEntity) {
        return new ComputerBehaviour(blockEntity);
    }

    /**
     * Registers the global APIs, each created only while its config toggle is on, and the
     * peripherals of the lidar, hydropump and RCS thruster.
     */
    public static void register(final IEventBus modBus) {
        // The toggle is read each time a computer asks for its APIs, so turning an API off affects
        // computers that are set up afterwards.
        ComputerCraftAPI.registerAPIFactory(computer -> ComputerCraftConfig.isEnabled(ShipAPI.class) ? new ShipAPI(computer) : null);
        ComputerCraftAPI.registerAPIFactory(computer -> ComputerCraftConfig.isEnabled(ThrustersAPI.class) ? new ThrustersAPI(computer) : null);
        ComputerCraftAPI.registerAPIFactory(computer -> ComputerCraftConfig.isEnabled(LinksAPI.class) ? new LinksAPI(computer) : null);
        // The peripherals cannot be registered yet; that has to wait for the capability event.
        modBus.addListener(CCProxy::registerPeripherals);
    }

    private static void registerPeripherals(final RegisterCapabilitiesEvent event) {
        registerPeripheral(event, PropulsionBlockEntities.LIDAR_BLOCK_ENTITY.get());
        registerPeripheral(event, PropulsionBlockEntities.HYDROPUMP_BLOCK_ENTITY.get());
        registerPeripheral(event, PropulsionBlockEntities.RCS_THRUSTER.get());
    }

    /** A disabled peripheral class gives no peripheral, as if the block had none. */
    private static <T extends SmartBlockEntity> void registerPeripheral(final RegisterCapabilitiesEvent event, final BlockEntityType<T> type) {
        // The provider runs on every capability lookup and ignores the side, so every face gives
        // the same peripheral.
        event.registerBlockEntity(PeripheralCapability.get(), type, (blockEntity, side) -> {
            // Finds the behaviour through Create's behaviour type. A block entity without a
            // ComputerBehaviour gets null.
            final IPeripheral peripheral = blockEntity.getBehaviour(AbstractComputerBehaviour.TYPE) instanceof final ComputerBehaviour behaviour
                    ? behaviour.getPeripheral()
                    : null;
            // The config is checked on every lookup, so switching a peripheral class off hides it
            // from the next query.
            return peripheral != null && ComputerCraftConfig.isEnabled(peripheral.getClass()) ? peripheral : null;
        });
    }
}
