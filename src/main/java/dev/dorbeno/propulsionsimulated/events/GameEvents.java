package dev.dorbeno.propulsionsimulated.events;

import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItemToggles;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "createpropulsion")
public final class GameEvents {
    private GameEvents() {
    }

    /**
     * Server data loads fire this after the recipes are loaded and before they reach players, so
     * disabled items lose their recipes everywhere.
     */
    @SubscribeEvent
    public static void onTagsUpdated(final TagsUpdatedEvent event) {
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD || server == null) {
            return;
        }
        final RecipeManager recipes = server.getRecipeManager();
        final List<RecipeHolder<?>> kept = PropulsionItemToggles.filterRecipes(recipes.getRecipes(), event.getRegistryAccess());
        if (kept != null) {
            recipes.replaceRecipes(kept);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        PlumeViewerPreferences.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        PlumeViewerPreferences.clear();
    }
}
