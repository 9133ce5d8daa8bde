/*
 * On the client, after models are baked, replaces the baked model of each state of both platinum
 * pipe blocks with a PlatinumPipeModel built around it.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;

import java.util.List;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Wraps every block state model of both platinum pipes, so they take the platinum textures.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class PlatinumPipeModels {
    private PlatinumPipeModels() {
    }

    @SubscribeEvent
    public static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
        for (final Block pipe : List.<Block>of(PropulsionBlocks.PLATINUM_PIPE.get(), PropulsionBlocks.GLASS_PLATINUM_PIPE.get())) {
            for (final BlockState state : pipe.getStateDefinition().getPossibleStates()) {
                // computeIfPresent leaves the map untouched for any state whose model location was
                // not baked and otherwise wraps the existing entry, so each wrapper receives that
                // state's own baked model.
                event.getModels().computeIfPresent(BlockModelShaper.stateToModelLocation(state), (location, model) -> new PlatinumPipeModel(model));
            }
        }
    }
}
