/*
 * Declares the mod's two particle types in a deferred register under the mod namespace. Thruster
 * smoke is built by its data class. The plume is an anonymous ParticleType that hands out
 * PlumeParticleData's two codecs. register must be called with the mod event bus so the entries
 * are created, and the getters read the holders, so they work only after that registration has
 * run.
 */
package dev.dorbeno.propulsionsimulated.particles;

import com.mojang.serialization.MapCodec;

import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticleData;
import dev.dorbeno.propulsionsimulated.particles.smoke.ThrusterSmokeParticleData;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's particle types: thruster smoke and the plume. Their client providers are registered by
 * {@link ParticleProviders}.
 */
public final class ParticleTypes {
    private static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "createpropulsion");

    /**
     * The smoke data object builds its own type.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ThrusterSmokeParticleData>> SMOKE =
            PARTICLE_TYPES.register("thruster_smoke", () -> new ThrusterSmokeParticleData().createType());
    public static final DeferredHolder<ParticleType<?>, ParticleType<PlumeParticleData>> PLUME =
            PARTICLE_TYPES.register("plume", () -> new ParticleType<PlumeParticleData>(false) {
                @Override
                public MapCodec<PlumeParticleData> codec() {
                    return PlumeParticleData.CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, PlumeParticleData> streamCodec() {
                    return PlumeParticleData.STREAM_CODEC;
                }
            });

    private ParticleTypes() {
    }

    public static ParticleType<ThrusterSmokeParticleData> getSmokeType() {
        // Reads the bound holder, so this is valid only once registration has happened.
        return SMOKE.get();
    }

    public static ParticleType<PlumeParticleData> getPlumeType() {
        return PLUME.get();
    }

    public static void register(IEventBus modBus) {
        // Without this call the register never attaches to the bus, the holders never bind, and
        // the getters fail.
        PARTICLE_TYPES.register(modBus);
    }
}
