/*
 * Handles server-side game events for the mod. It filters recipes on each data reload, sends the
 * fuel tables to each joining player, and drops plume viewer and LIDAR debug state on logout and
 * on server stop. The handlers are static and independent; they share only the two fuel maps and
 * the state behind PlumeViewerPreferences and LidarDebug.
 */
package dev.dorbeno.propulsionsimulated.events;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarDebug;
import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.network.SyncSolidThrusterFuelsPacket;
import dev.dorbeno.propulsionsimulated.network.SyncThrusterFuelsPacket;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItemToggles;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "createpropulsion")
public final class GameEvents {
    private GameEvents() {
    }

    /**
     * Every load of the server's data, the first one included, runs this after the recipes are
     * loaded and before they reach players, so disabled items lose their recipes everywhere.
     */
    @SubscribeEvent
    public static void onAddReloadListeners(final AddReloadListenerEvent event) {
        event.addListener((ResourceManagerReloadListener) resourceManager -> {
            // The recipe manager is fetched when the listener runs, not when it is added.
            final RecipeManager recipes = event.getServerResources().getRecipeManager();
            final List<RecipeHolder<?>> kept = PropulsionItemToggles.filterRecipes(recipes.getRecipes(), event.getRegistryAccess());
            // A null result leaves the recipes as they are.
            if (kept != null) {
                recipes.replaceRecipes(kept);
            }
        });
    }

    /** Each player gets the server's fuel tables, which the thrusters read on the client too. */
    @SubscribeEvent
    public static void onLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof final ServerPlayer player) {
            // Map.copyOf takes a fixed snapshot of each concurrent table for the packet.
            PacketDistributor.sendToPlayer(player, new SyncThrusterFuelsPacket(Map.copyOf(RcsThrusterBlockEntity.LIQUID_FUELS)));
            PacketDistributor.sendToPlayer(player, new SyncSolidThrusterFuelsPacket(Map.copyOf(SolidFuelThrusterBlockEntity.FUELS)));
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(final PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the leaving player's entries so they do not outlast the session.
        PlumeViewerPreferences.forget(event.getEntity().getUUID());
        LidarDebug.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        // Clears everything left over, so a later server in the same game starts empty.
        PlumeViewerPreferences.clear();
        LidarDebug.clear();
    }
}
