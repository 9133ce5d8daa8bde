/*
 * Holds the settings of one thruster smoke particle (scale, lifetime and an RGB colour) and lets
 * them travel as particle options. CODEC reads and writes them as named fields, and STREAM_CODEC
 * packs them into a network buffer. getType links the data to the smoke particle type. On the
 * client, register installs a sprite-set provider for that type while particle providers are being
 * registered.
 */
package dev.dorbeno.propulsionsimulated.particles.smoke;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.simibubi.create.foundation.particle.ICustomParticleData;

import dev.dorbeno.propulsionsimulated.particles.ParticleTypes;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

public record ThrusterSmokeParticleData(float scale, int lifetime, float r, float g, float b) implements ParticleOptions,
        ICustomParticleData<ThrusterSmokeParticleData> {

    public static final MapCodec<ThrusterSmokeParticleData> CODEC = RecordCodecBuilder.mapCodec((inst) ->
            inst.group(
                    Codec.FLOAT.fieldOf("scale").forGetter((p) -> p.scale),
                    Codec.INT.fieldOf("lifetime").forGetter((p) -> p.lifetime),
                    Codec.FLOAT.fieldOf("r").forGetter((p) -> p.r),
                    Codec.FLOAT.fieldOf("g").forGetter((p) -> p.g),
                    Codec.FLOAT.fieldOf("b").forGetter((p) -> p.b)
            ).apply(inst, ThrusterSmokeParticleData::new));

    /**
     * The writer and reader must handle the fields in the same order: scale, lifetime, r, g, b. If
     * one side changes and the other does not, every field after the change is misread. Lifetime
     * goes as a VarInt, so small counts take one byte, while each float takes four.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrusterSmokeParticleData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                buf.writeFloat(data.scale);
                buf.writeVarInt(data.lifetime);
                buf.writeFloat(data.r);
                buf.writeFloat(data.g);
                buf.writeFloat(data.b);
            },
            (buf) -> new ThrusterSmokeParticleData(
                    buf.readFloat(),
                    buf.readVarInt(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat()
            )
    );

    /**
     * Defaults are scale 2.5 and lifetime 55, with a colour whose three channels are almost equal
     * and blue slightly the highest.
     */
    public ThrusterSmokeParticleData() {
        this(2.5f, 55, 0.24f, 0.24f, 0.27f);
    }

    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.getSmokeType();
    }

    @Override
    public MapCodec<ThrusterSmokeParticleData> getCodec(ParticleType<ThrusterSmokeParticleData> particleType) {
        return CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, ThrusterSmokeParticleData> getStreamCodec() {
        return STREAM_CODEC;
    }

    @Override
    public ParticleProvider<ThrusterSmokeParticleData> getFactory() {
        // Replaced by the registered SpriteSet factory on the client.
        return (data, level, x, y, z, xa, ya, za) -> null;
    }

    @Override
    public void register(ParticleType<ThrusterSmokeParticleData> type, RegisterParticleProvidersEvent event) {
        // The provider constructor is passed as a factory, so the event can hand each Provider the
        // sprite set it loads for this type.
        event.registerSpriteSet(type, ThrusterSmokeParticle.Provider::new);
    }
}
