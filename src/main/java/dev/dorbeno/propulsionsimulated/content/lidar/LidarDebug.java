package dev.dorbeno.propulsionsimulated.content.lidar;

import dev.dorbeno.propulsionsimulated.network.LidarDebugPacket;

import it.unimi.dsi.fastutil.bytes.ByteArrayList;
import it.unimi.dsi.fastutil.floats.FloatArrayList;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

// Streams the rays traced by lidars to the clients that opted in. Tracing only happens while
// someone is watching, and packets only go to opted-in players within VIEW_DISTANCE blocks of
// the lidar.
public final class LidarDebug {

    /**
     * Hit kind codes, one per ray in a trace. They are sent as bytes in the packet.
     */
    public static final byte MISS = 0;
    public static final byte BLOCK = 1;
    public static final byte SHIP = 2;
    public static final byte ENTITY = 3;

    private static final double VIEW_DISTANCE = 128;

    private static final Set<UUID> VIEWERS = ConcurrentHashMap.newKeySet();

    private LidarDebug() {
    }

    public static void setViewer(final ServerPlayer player, final boolean enabled) {
        // Only players with permission level 2 can subscribe. Disabling always removes the player,
        // whatever their permissions.
        if (enabled && player.hasPermissions(2)) {
            VIEWERS.add(player.getUUID());
        } else {
            VIEWERS.remove(player.getUUID());
        }
    }

    public static void forget(final UUID playerId) {
        VIEWERS.remove(playerId);
    }

    public static void clear() {
        VIEWERS.clear();
    }

    // Null when nothing is watching or tracing cannot happen (client side). Gates all tracing work.
    public static @Nullable Trace start(final Level level) {
        return !VIEWERS.isEmpty() && level instanceof ServerLevel ? new Trace() : null;
    }

    // Traces may record from any thread; the packet is built and sent on the server thread.
    public static void send(final Level level, final BlockPos lidar, @Nullable final Trace trace) {
        // A trace with no origin recorded no rays, so there is nothing to send.
        if (trace == null || trace.origin == null || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Rays may be recorded off-thread, so the send is re-posted to the server thread with the
        // same trace.
        if (!serverLevel.getServer().isSameThread()) {
            serverLevel.getServer().execute(() -> send(level, lidar, trace));
            return;
        }
        // The packet is built once, and only if at least one eligible viewer is in range. The same
        // instance is shared by all recipients.
        LidarDebugPacket packet = null;
        for (final ServerPlayer player : serverLevel.players()) {
            // Permission is checked again here, so a viewer who has since lost it gets nothing.
            if (!VIEWERS.contains(player.getUUID()) || !player.hasPermissions(2)) {
                continue;
            }
            // This compares squared distances: 128² = 16384.
            if (player.position().distanceToSqr(trace.origin) > VIEW_DISTANCE * VIEW_DISTANCE) {
                continue;
            }
            if (packet == null) {
                packet = new LidarDebugPacket(
                    lidar.asLong(), trace.origin, trace.ends.toFloatArray(), trace.kinds.toByteArray());
            }
            PacketDistributor.sendToPlayer(player, packet);
        }
    }

    /**
     * ends holds flattened x,y,z triples, one per entry in kinds, so ends.size() == 3 *
     * kinds.size(). add is synchronized because rays may be recorded from several threads. Each
     * call overwrites origin, so the last call's origin is the one sent.
     */
    public static final class Trace {

        @Nullable Vec3 origin;
        final FloatArrayList ends = new FloatArrayList();
        final ByteArrayList kinds = new ByteArrayList();

        synchronized void add(final Vec3 lidar, final double x, final double y, final double z, final byte kind) {
            this.origin = lidar;
            this.ends.add((float) x);
            this.ends.add((float) y);
            this.ends.add((float) z);
            this.kinds.add(kind);
        }
    }
}
