/*
 * Carries the solid fuel table from server to client. write sends a VarInt entry count, then each
 * item id followed by its burn ticks as a VarInt. read rebuilds a HashMap in the same order, and
 * handle makes the client's shared static table equal to it. write and read must keep the same
 * field order, so changing one means changing the other.
 */
package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The server's solid fuel table, item id to burn ticks, sent to each player on login.
 */
public record SyncSolidThrusterFuelsPacket(Map<ResourceLocation, Integer> fuels) implements CustomPacketPayload {

    /**
     * The payload id. Both sides must register the payload under this same id, or the packet
     * cannot be matched.
     */
    public static final Type<SyncSolidThrusterFuelsPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "sync_solid_thruster_fuels"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncSolidThrusterFuelsPacket> STREAM_CODEC =
        StreamCodec.ofMember(SyncSolidThrusterFuelsPacket::write, SyncSolidThrusterFuelsPacket::read);

    private static SyncSolidThrusterFuelsPacket read(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        Map<ResourceLocation, Integer> fuels = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // The id is decoded before the ticks, matching write. Keys are unique in the sent map,
            // so no entry overwrites another.
            fuels.put(ResourceLocation.STREAM_CODEC.decode(buf), buf.readVarInt());
        }
        return new SyncSolidThrusterFuelsPacket(fuels);
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(this.fuels.size());
        this.fuels.forEach((id, ticks) -> {
            ResourceLocation.STREAM_CODEC.encode(buf, id);
            buf.writeVarInt(ticks);
        });
    }

    /** Installs the table on the client, where solid fuel thrusters read it. */
    public void handle() {
        // Removing the keys the server lacks, then putting every server entry, leaves FUELS equal
        // to the received map and keeps the same map instance. An empty packet empties it.
        // Example: client {a:100, b:50} and packet {b:80, c:20} give {b:80, c:20}.
        SolidFuelThrusterBlockEntity.FUELS.keySet().retainAll(this.fuels.keySet());
        SolidFuelThrusterBlockEntity.FUELS.putAll(this.fuels);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
