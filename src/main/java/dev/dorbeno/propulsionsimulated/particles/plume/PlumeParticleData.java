/*
 * Describes one plume particle and carries it in two forms: CODEC, a map codec with optional keys,
 * and STREAM_CODEC, a hand-written binary layout for packets. Nullable record fields become
 * Optional in CODEC, and a boolean flag plus the value on the wire. The compact constructor turns
 * a null texture list or velocity into empty and zero. Both STREAM_CODEC lambdas must use the same
 * field order, or every field after a mismatch is misread.
 */
package dev.dorbeno.propulsionsimulated.particles.plume;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dorbeno.propulsionsimulated.particles.ParticleTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Options of one plume particle. A null source means the particle never follows a thruster; a null
 * startup progress means fully started; null size and colour keep the defaults.
 */
public record PlumeParticleData(
        @Nullable BlockPos source,
        List<ResourceLocation> overrideTextures,
        @Nullable Float startupProgress,
        Vec3 inheritedVelocity,
        float trailCoverage,
        @Nullable Float overrideSize,
        @Nullable Integer overrideColor
) implements ParticleOptions {

    /**
     * A vector is stored as the list [x, y, z] of doubles. Writing always produces three elements,
     * and reading takes the first three.
     */
    private static final Codec<Vec3> VEC3 = Codec.DOUBLE.listOf()
            .xmap(l -> new Vec3(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x, v.y, v.z));

    /**
     * The keys are "source" (the packed long of BlockPos.asLong), "textures", "startup",
     * "inherited_velocity", "trail_coverage", "size" and "color". Absent textures,
     * inherited_velocity and trail_coverage decode to an empty list, zero and 0. The other absent
     * keys decode to null.
     */
    public static final MapCodec<PlumeParticleData> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
            Codec.LONG.xmap(BlockPos::of, BlockPos::asLong).optionalFieldOf("source")
                    .forGetter(d -> Optional.ofNullable(d.source())),
            ResourceLocation.CODEC.listOf().optionalFieldOf("textures", List.of()).forGetter(PlumeParticleData::overrideTextures),
            Codec.FLOAT.optionalFieldOf("startup").forGetter(d -> Optional.ofNullable(d.startupProgress())),
            VEC3.optionalFieldOf("inherited_velocity", Vec3.ZERO).forGetter(PlumeParticleData::inheritedVelocity),
            Codec.FLOAT.optionalFieldOf("trail_coverage", 0f).forGetter(PlumeParticleData::trailCoverage),
            Codec.FLOAT.optionalFieldOf("size").forGetter(d -> Optional.ofNullable(d.overrideSize())),
            Codec.INT.optionalFieldOf("color").forGetter(d -> Optional.ofNullable(d.overrideColor()))
    ).apply(inst, (source, textures, startup, inherited, trail, size, color) -> new PlumeParticleData(
            source.orElse(null), textures, startup.orElse(null), inherited, trail, size.orElse(null), color.orElse(null))));

    /** Each nullable field is written as a presence flag followed by its value. */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlumeParticleData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                // Example: a plume with only a colour set writes false, VarInt 0, false, three
                // zero doubles, float 0, false, true, then the colour as a four-byte int.
                buf.writeBoolean(data.source != null);
                if (data.source != null) {
                    buf.writeBlockPos(data.source);
                }
                // The textures go as a VarInt count followed by each id, and the reader sizes its
                // list from that count.
                buf.writeVarInt(data.overrideTextures.size());
                data.overrideTextures.forEach(texture -> ResourceLocation.STREAM_CODEC.encode(buf, texture));
                writeNullableFloat(buf, data.startupProgress);
                // After the constructor inheritedVelocity is never null, and trailCoverage is a
                // primitive, so neither needs a flag.
                buf.writeVec3(data.inheritedVelocity);
                buf.writeFloat(data.trailCoverage);
                writeNullableFloat(buf, data.overrideSize);
                // The colour is written as a fixed four-byte int, so every colour value takes the
                // same space.
                buf.writeBoolean(data.overrideColor != null);
                if (data.overrideColor != null) {
                    buf.writeInt(data.overrideColor);
                }
            },
            buf -> {
                // Fields are read back in exactly the order the writer above puts them.
                BlockPos source = buf.readBoolean() ? buf.readBlockPos() : null;
                int count = buf.readVarInt();
                List<ResourceLocation> textures = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    textures.add(ResourceLocation.STREAM_CODEC.decode(buf));
                }
                Float startup = buf.readBoolean() ? buf.readFloat() : null;
                Vec3 inherited = buf.readVec3();
                float trail = buf.readFloat();
                Float size = buf.readBoolean() ? buf.readFloat() : null;
                Integer color = buf.readBoolean() ? buf.readInt() : null;
                return new PlumeParticleData(source, textures, startup, inherited, trail, size, color);
            });

    public PlumeParticleData {
        // List.copyOf gives an unmodifiable list that does not see later changes to the caller's
        // list. It throws on null elements.
        overrideTextures = overrideTextures == null ? List.of() : List.copyOf(overrideTextures);
        // A null velocity becomes zero, so the codecs never meet a null here.
        inheritedVelocity = inheritedVelocity == null ? Vec3.ZERO : inheritedVelocity;
    }

    private static void writeNullableFloat(RegistryFriendlyByteBuf buf, @Nullable Float value) {
        buf.writeBoolean(value != null);
        if (value != null) {
            buf.writeFloat(value);
        }
    }

    @Override
    public ParticleType<PlumeParticleData> getType() {
        // Reads the registered holder, so options can only be used once ParticleTypes is
        // registered.
        return ParticleTypes.getPlumeType();
    }
}
