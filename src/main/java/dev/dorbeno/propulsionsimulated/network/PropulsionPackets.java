package dev.dorbeno.propulsionsimulated.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers every custom payload of the mod with NeoForge under a single protocol version, and
 * offers generic send helpers. Fuel syncs and lidar debug data go to the client. Plume mode, lidar
 * debug view, lidar settings and activation link apply go to the server. Each helper ignores any
 * object that is not a CustomPacketPayload instead of throwing.
 */
public class PropulsionPackets {
    /**
     * Changing any codec registered here calls for a new version string, so that peers with
     * mismatched payload formats are treated as incompatible.
     */
    private static final String NETWORK_PROTOCOL_VERSION = "7";

    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(NETWORK_PROTOCOL_VERSION);

        // The two fuel sync payloads have handlers that take no context; their handle() is called
        // directly.
        registrar.playToClient(
                SyncThrusterFuelsPacket.TYPE,
                SyncThrusterFuelsPacket.STREAM_CODEC,
                (payload, context) -> payload.handle()
        );
        registrar.playToClient(
                SyncSolidThrusterFuelsPacket.TYPE,
                SyncSolidThrusterFuelsPacket.STREAM_CODEC,
                (payload, context) -> payload.handle()
        );

        registrar.playToServer(
                PlumeRenderModePacket.TYPE,
                PlumeRenderModePacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );
        registrar.playToServer(
                LidarDebugViewPacket.TYPE,
                LidarDebugViewPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );
        registrar.playToServer(
                LidarSettingsPacket.TYPE,
                LidarSettingsPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );
        registrar.playToServer(
                ActivationLinkApplyPacket.TYPE,
                ActivationLinkApplyPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );

        // This is registered toClient, which is why LidarDebugPacket's handler can use the
        // client-only renderer.
        registrar.playToClient(
                LidarDebugPacket.TYPE,
                LidarDebugPacket.STREAM_CODEC,
                (payload, context) -> payload.handle(context)
        );
    }

    /**
     * MSG is unconstrained, so type errors are not caught at compile time; a non-payload argument
     * is silently dropped.
     */
    public static <MSG> void sendToPlayer(MSG packet, ServerPlayer player) {
        if (packet instanceof CustomPacketPayload payload) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static <MSG> void sendToAll(MSG packet) {
        if (packet instanceof CustomPacketPayload payload) {
            PacketDistributor.sendToAllPlayers(payload);
        }
    }

    public static <MSG> void sendToTracking(MSG packet, LevelChunk chunk) {
        if (packet instanceof CustomPacketPayload payload) {
            // The cast needs a chunk from a server level; a client-side chunk would fail with a
            // ClassCastException.
            PacketDistributor.sendToPlayersTrackingChunk((ServerLevel) chunk.getLevel(), chunk.getPos(), payload);
        }
    }

    /**
     * Only meaningful on the client, where there is a server connection to send through.
     */
    public static <MSG> void sendToServer(MSG packet) {
        if (packet instanceof CustomPacketPayload payload) {
            PacketDistributor.sendToServer(payload);
        }
    }
}
