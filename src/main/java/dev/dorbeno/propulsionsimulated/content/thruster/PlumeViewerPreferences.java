/*
 * Keeps one server-wide, thread-safe set of the UUIDs of players who chose particle plumes over
 * shader plumes. A player missing from the set counts as wanting shader plumes. forget removes one
 * player and clear empties the whole set.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class PlumeViewerPreferences {
    private static final Set<UUID> PARTICLE_VIEWERS = ConcurrentHashMap.newKeySet();

    private PlumeViewerPreferences() {
    }

    public static void set(final ServerPlayer player, final boolean shaderPlumes) {
        if (shaderPlumes) {
            PARTICLE_VIEWERS.remove(player.getUUID());
        } else {
            PARTICLE_VIEWERS.add(player.getUUID());
        }
    }

    public static boolean wantsParticles(final ServerPlayer player) {
        return PARTICLE_VIEWERS.contains(player.getUUID());
    }

    public static void forget(final UUID playerId) {
        PARTICLE_VIEWERS.remove(playerId);
    }

    public static void clear() {
        PARTICLE_VIEWERS.clear();
    }
}
