/*
 * Registers, on the client only, the providers that turn the mod's particle types into particles.
 * Both types come from ParticleTypes, so their holders must already be bound when this event
 * fires.
 */
package dev.dorbeno.propulsionsimulated.particles;

import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticle;
import dev.dorbeno.propulsionsimulated.particles.smoke.ThrusterSmokeParticleData;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Builds the client particles of each type: smoke through its data's sprite-set provider, the
 * plume through {@link PlumeParticle.Factory}.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class ParticleProviders {
    private ParticleProviders() {
    }

    @SubscribeEvent
    public static void onRegisterProviders(final RegisterParticleProvidersEvent event) {
        // The smoke data object handles registration of its own provider for the smoke type.
        new ThrusterSmokeParticleData().register(ParticleTypes.getSmokeType(), event);
        // registerSpriteSet passes the sprite set loaded for the plume type to the plume factory,
        // so PlumeParticle.Factory must take a SpriteSet in its constructor.
        event.registerSpriteSet(ParticleTypes.getPlumeType(), PlumeParticle.Factory::new);
    }
}
