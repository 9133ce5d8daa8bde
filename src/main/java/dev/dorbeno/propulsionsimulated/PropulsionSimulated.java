/*
 * Mod entry point, which the loader constructs with the mod's event bus and container. It
 * registers the common and client config specs, then attaches each deferred register to the bus
 * and adds listeners for packets, capabilities and common setup. The ComputerCraft hookup is added
 * only when that mod is present.
 */
package dev.dorbeno.propulsionsimulated;

import dev.dorbeno.propulsionsimulated.assemblerstick.item.ModItems;
import dev.dorbeno.propulsionsimulated.compat.PropulsionCompatibility;
import dev.dorbeno.propulsionsimulated.compat.computercraft.CCProxy;
import dev.dorbeno.propulsionsimulated.events.ModSetupEvents;
import dev.dorbeno.propulsionsimulated.network.PropulsionPackets;
import dev.dorbeno.propulsionsimulated.particles.ParticleTypes;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionDataComponents;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.dorbeno.propulsionsimulated.registries.PropulsionMenuTypes;
import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;
import dev.dorbeno.propulsionsimulated.worldgen.WorldgenEnabledCondition;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * This id is the namespace used by the registers, the config and the isItemEnabled check.
 */
@Mod("createpropulsion")
public class PropulsionSimulated {
    public PropulsionSimulated(IEventBus modBus, ModContainer container) {
        // The specs are only registered here; their values load later, so code that runs before
        // then has to go through PropulsionConfig's default fallbacks.
        container.registerConfig(ModConfig.Type.COMMON, PropulsionConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, PropulsionConfig.CLIENT_SPEC);

        PropulsionBlocks.register(modBus);
        PropulsionItems.register(modBus);
        // The super bucket's register is attached separately from PropulsionItems.
        ModItems.ITEMS.register(modBus);
        PropulsionBlockEntities.register(modBus);
        PropulsionFluids.register(modBus);
        PropulsionSoundEvents.register(modBus);
        PropulsionDataComponents.register(modBus);
        WorldgenEnabledCondition.register(modBus);
        PropulsionMenuTypes.register(modBus);
        ParticleTypes.register(modBus);
        // The listener's event type is taken from the method's parameter, and it is called when
        // the bus fires that event.
        modBus.addListener(PropulsionPackets::register);
        modBus.addListener(PropulsionBlockEntities::registerCapabilities);
        modBus.addListener(ModSetupEvents::onCommonSetup);
        // While the flag is false, CCProxy is never touched, so no ComputerCraft class is loaded.
        if (PropulsionCompatibility.CC_ACTIVE) {
            CCProxy.register(modBus);
        }
    }
}
