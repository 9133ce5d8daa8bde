/*
 * Server-to-client snapshot of one lidar's debug rays, consisting of a long id, an origin and
 * per-ray end points and kind bytes. The client handler queues LidarDebugRenderer.show on the main
 * thread.
 */
package dev.dorbeno.propulsionsimulated.network;

import dev.dorbeno.propulsionsimulated.client.LidarDebugRenderer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record LidarDebugPacket(long lidar, Vec3 origin, float[] ends, byte[] kinds) implements CustomPacketPayload {

    public static final Type<LidarDebugPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("createpropulsion", "lidar_debug"));
    public static final StreamCodec<FriendlyByteBuf, LidarDebugPacket> STREAM_CODEC =
        StreamCodec.ofMember(LidarDebugPacket::write, LidarDebugPacket::read);

    /**
     * The float count is not sent; it is derived from the kinds array. Three floats are read per
     * kind, so four kinds are followed by twelve floats.
     */
    private static LidarDebugPacket read(FriendlyByteBuf buf) {
        long lidar = buf.readLong();
        Vec3 origin = buf.readVec3();
        byte[] kinds = buf.readByteArray();
        float[] ends = new float[kinds.length * 3];
        for (int i = 0; i < ends.length; i++) {
            ends[i] = buf.readFloat();
        }
        return new LidarDebugPacket(lidar, origin, ends, kinds);
    }

    /**
     * The field order must match read: long, Vec3, length-prefixed kinds, then the raw floats. The
     * ends array must hold exactly three floats per kind, or the reader consumes the wrong number
     * of floats.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeLong(this.lidar);
        buf.writeVec3(this.origin);
        buf.writeByteArray(this.kinds);
        for (float end : this.ends) {
            buf.writeFloat(end);
        }
    }

    public void handle(IPayloadContext ctx) {
        // Client only; registered toClient so the server never handles it.
        ctx.enqueueWork(() -> LidarDebugRenderer.show(this.lidar, this.origin, this.ends, this.kinds));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
