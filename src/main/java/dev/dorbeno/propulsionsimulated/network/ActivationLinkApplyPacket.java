/*
 * Client-to-server request with no payload data; the server calls apply on the sender's open
 * ActivationLinkMenu. The handler runs on the main thread through enqueueWork. It acts only when
 * the sender is a ServerPlayer whose current menu is an ActivationLinkMenu that is still valid for
 * them, so a packet arriving after the menu closed does nothing.
 */
package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.thruster.ActivationLinkMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ActivationLinkApplyPacket() implements CustomPacketPayload {

    /**
     * The record has no components, so one shared instance serves every send.
     */
    public static final ActivationLinkApplyPacket INSTANCE = new ActivationLinkApplyPacket();

    public static final Type<ActivationLinkApplyPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "activation_link_apply"));
    /**
     * A unit codec writes no bytes and always decodes to INSTANCE.
     */
    public static final StreamCodec<ByteBuf, ActivationLinkApplyPacket> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer serverPlayer &&
                    serverPlayer.containerMenu instanceof ActivationLinkMenu activationLinkMenu &&
                    activationLinkMenu.stillValid(serverPlayer)) {
                activationLinkMenu.apply();
            }
        });
    }
}
