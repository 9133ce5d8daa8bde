package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server payload carrying a lidar's settings from its menu: detection mode, the exclude,
 * binary and inverted flags, and range. The composite codec encodes the fields in the same order
 * as the record components, using var-ints for the two ints and booleans for the flags. On the
 * server the handler runs on the main thread. It applies the settings only when the sender's open
 * menu is a LidarMenu with a non-null contentHolder that is still valid for that player; otherwise
 * the packet is silently ignored.
 */
public record LidarSettingsPacket(int detection, boolean exclude, boolean binary, boolean inverted, int range) implements CustomPacketPayload {

    public static final Type<LidarSettingsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "lidar_settings"));
    public static final StreamCodec<ByteBuf, LidarSettingsPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, LidarSettingsPacket::detection,
        ByteBufCodecs.BOOL, LidarSettingsPacket::exclude,
        ByteBufCodecs.BOOL, LidarSettingsPacket::binary,
        ByteBufCodecs.BOOL, LidarSettingsPacket::inverted,
        ByteBufCodecs.VAR_INT, LidarSettingsPacket::range,
        LidarSettingsPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer serverPlayer &&
                    serverPlayer.containerMenu instanceof LidarMenu lidarMenu &&
                    lidarMenu.contentHolder != null &&
                    lidarMenu.stillValid(serverPlayer)) {
                // The values are handed over exactly as decoded.
                lidarMenu.contentHolder.applySettings(this.detection, this.exclude, this.binary, this.inverted, this.range);
            }
        });
    }
}
