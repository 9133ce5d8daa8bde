package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarDebug;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request to turn lidar debug viewing on or off for the sender, encoded as a single
 * boolean. The handler runs on the main thread and forwards to LidarDebug.setViewer.
 */
public record LidarDebugViewPacket(boolean enabled) implements CustomPacketPayload {

    public static final Type<LidarDebugViewPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "lidar_debug_view"));
    public static final StreamCodec<ByteBuf, LidarDebugViewPacket> STREAM_CODEC =
        ByteBufCodecs.BOOL.map(LidarDebugViewPacket::new, LidarDebugViewPacket::enabled);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Turning viewing on requires permission level 2. Turning it off is accepted from any
            // player, so a player can always stop receiving debug data.
            if (ctx.player() instanceof ServerPlayer player && (!this.enabled || player.hasPermissions(2))) {
                LidarDebug.setViewer(player, this.enabled);
            }
        });
    }
}
