/*
 * Registers the mod's Ponder scenes on the client. A client-side setup listener adds one instance
 * of this plugin to Ponder's index. Ponder then calls registerScenes, which ties each block or
 * item registry id to one or more storyboards. Each storyboard is named by a scene id and built by
 * a static method of a scenes class.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * The mod's Ponder scenes, each under the block or item it explains. Ponder runs on the client
 * only, so the plugin is added there during setup. The schematic of a scene has its scene id as
 * path.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class PropulsionPonderPlugin implements PonderPlugin {

    @SubscribeEvent
    public static void onSetup(final FMLCommonSetupEvent event) {
        // Common setup listeners may run off the main thread, and enqueueWork runs addPlugin later
        // on the main thread.
        event.enqueueWork(() -> PonderIndex.addPlugin(new PropulsionPonderPlugin()));
    }

    @Override
    public String getModId() {
        // The same namespace the mod uses for its registry and payload ids.
        return "createpropulsion";
    }

    @Override
    public void registerScenes(final PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Scenes are keyed by the registry id of the block.
        helper.forComponents(PropulsionBlocks.LIDAR.getId())
                .addStoryBoard("lidar", LidarScenes::lidar);
        helper.forComponents(PropulsionBlocks.HYDROPUMP.getId())
                .addStoryBoard("hydropump", HydropumpScenes::hydropump);
        helper.forComponents(PropulsionBlocks.CORAL_GENERATOR.getId())
                .addStoryBoard("coral_generator", CoralGeneratorScenes::coralGenerator);
        helper.forComponents(PropulsionBlocks.CABLE_RELAY.getId())
                .addStoryBoard("cable_relay", CableRelayScenes::cableRelay);
        // An item's registry id works as a component just like a block's.
        helper.forComponents(PropulsionItems.VECTOR_CORE.getId())
                .addStoryBoard("vector_core", VectorCoreScenes::vectorCore);
        // Storyboards added to one component appear as separate scenes in the order added: the
        // plain scene first, then hydrazine.
        helper.forComponents(PropulsionBlocks.SINGLE_RCS_THRUSTER.getId())
                .addStoryBoard("single_rcs_thruster", RcsThrusterScenes::singleRcs)
                .addStoryBoard("single_rcs_thruster_hydrazine", RcsThrusterScenes::singleRcsHydrazine);
        helper.forComponents(PropulsionBlocks.RCS_THRUSTER.getId())
                .addStoryBoard("rcs_thruster", RcsThrusterScenes::quadRcs)
                .addStoryBoard("rcs_thruster_hydrazine", RcsThrusterScenes::quadRcsHydrazine);
        helper.forComponents(PropulsionBlocks.SOLID_FUEL_THRUSTER.getId())
                .addStoryBoard("solid_fuel_thruster", SolidFuelThrusterScenes::solidFuelThruster);
    }
}
