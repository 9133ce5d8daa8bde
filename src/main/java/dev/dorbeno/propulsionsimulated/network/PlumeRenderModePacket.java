package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server preference for whether that player's thruster plumes use shader rendering,
 * encoded as a single boolean. The handler runs on the main thread and stores the flag for the
 * sending ServerPlayer through PlumeViewerPreferences.set. Packets whose context has no
 * ServerPlayer are ignored.
 */
public record PlumeRenderModePacket(boolean shaderPlumes) implements CustomPacketPayload {

    public static final Type<PlumeRenderModePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "plume_render_mode"));
    public static final StreamCodec<ByteBuf, PlumeRenderModePacket> STREAM_CODEC =
        ByteBufCodecs.BOOL.map(PlumeRenderModePacket::new, PlumeRenderModePacket::shaderPlumes);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer serverPlayer) {
                PlumeViewerPreferences.set(serverPlayer, this.shaderPlumes);
            }
        });
    }
}
