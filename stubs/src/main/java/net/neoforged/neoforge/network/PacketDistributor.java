// Stand-in for NeoForge's PacketDistributor (not the real class): encodes a payload with its registered codec,
// decodes a copy and runs the receiving side's handler in this process. Client-bound payloads are kept on the
// target ServerPlayer and handled on the client when that player is the local one.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no local player or no running server, the payload is dropped without error, while
        // NeoForge sends it over the connection.
        ServerPlayer sender = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (sender != null)
            deliver(PayloadRegistrar.TO_SERVER, payload, sender);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToServer(payload);
        for (CustomPacketPayload more : payloads)
            sendToServer(more);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        CustomPacketPayload copy = deliver(PayloadRegistrar.TO_CLIENT, payload,
                local != null && local.getUUID().equals(player.getUUID()) ? local : null);
        player.receivedPayloads.add(copy);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null)
            List.copyOf(server.getPlayerList().getPlayers()).forEach(p -> sendToPlayer(p, payload));
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload) {
        // The chunk is ignored and every player in the level receives the payload; NeoForge sends
        // only to players tracking that chunk.
        List.copyOf(level.players()).forEach(p -> sendToPlayer(p, payload));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> side,
            CustomPacketPayload payload, Player receiver) {
        PayloadRegistrar.Registration registration = side.get(payload.type().id());
        if (registration == null)
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        registration.codec().encode(buf, payload);
        CustomPacketPayload copy = (CustomPacketPayload) registration.codec().decode(buf);
        if (receiver != null)
            registration.handler().handle(copy, () -> receiver);
        return copy;
    }
}
