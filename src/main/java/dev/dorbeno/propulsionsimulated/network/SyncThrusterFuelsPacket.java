/*
 * Carries the liquid fuel table from server to client. write sends a VarInt entry count, then each
 * fluid id followed by its per-tick amount as a four-byte float. read rebuilds a HashMap in that
 * order, and handle makes the client's shared static table equal to it. The field order in write
 * and read must stay the same.
 */
package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The server's liquid fuel table, fluid id to mB burnt per nozzle tick, sent to each player on
 * login.
 */
public record SyncThrusterFuelsPacket(Map<ResourceLocation, Float> fuels) implements CustomPacketPayload {

    /**
     * The payload id. Both sides must register the payload under this same id.
     */
    public static final Type<SyncThrusterFuelsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "sync_thruster_fuels"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncThrusterFuelsPacket> STREAM_CODEC =
        StreamCodec.ofMember(SyncThrusterFuelsPacket::write, SyncThrusterFuelsPacket::read);

    private static SyncThrusterFuelsPacket read(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Map<ResourceLocation, Float> fuels = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // The id comes first, then a fixed four-byte float, exactly as write puts them.
            fuels.put(ResourceLocation.STREAM_CODEC.decode(buf), buf.readFloat());
        }
        return new SyncThrusterFuelsPacket(fuels);
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(this.fuels.size());
        this.fuels.forEach((id, perTick) -> {
            ResourceLocation.STREAM_CODEC.encode(buf, id);
            buf.writeFloat(perTick);
        });
    }

    /** Installs the table on the client, where RCS thrusters read it. */
    public void handle() {
        // retainAll through the key view drops the fluids the server lacks, and putAll then sets
        // every server value, so the same map ends up equal to the packet. Example: {a:1.5, b:2.0}
        // and packet {b:0.5} give {b:0.5}.
        RcsThrusterBlockEntity.LIQUID_FUELS.keySet().retainAll(this.fuels.keySet());
        RcsThrusterBlockEntity.LIQUID_FUELS.putAll(this.fuels);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
