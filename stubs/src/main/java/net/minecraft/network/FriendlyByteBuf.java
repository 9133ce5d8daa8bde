// Stand-in for Minecraft's FriendlyByteBuf (not the real class): a netty buffer with the game's extra formats.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public static void writeVarLong(ByteBuf buf, long value) {
        while ((value & -128L) != 0L) {
            buf.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 127) << shift;
            if ((b & 128) == 0)
                return value;
            if (shift > 63)
                throw new IllegalStateException("VarLong too big");
        }
    }

    /**
     * Widens to long, so a negative int takes ten bytes, not the game's five.
     */
    public FriendlyByteBuf writeVarInt(int value) {
        writeVarLong(this, value);
        return this;
    }

    public int readVarInt() {
        return (int) readVarLong(this);
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /**
     * No length check, unlike the game, which rejects lengths above the readable bytes.
     */
    public byte[] readByteArray() {
        byte[] bytes = new byte[readVarInt()];
        readBytes(bytes);
        return bytes;
    }

    public void writeVec3(Vec3 v) {
        writeDouble(v.x);
        writeDouble(v.y);
        writeDouble(v.z);
    }

    public Vec3 readVec3() {
        return new Vec3(readDouble(), readDouble(), readDouble());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
