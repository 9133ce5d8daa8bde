// Stand-in for Minecraft's ParticleEngine (not the real class): the providers registered per particle type and the
// live particles; tick() runs every particle's own tick and drops the dead ones. It draws nothing, and every sprite
// set hands out one blank sprite.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private static final TextureAtlasSprite BLANK = new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("missingno"), 0, 1, 0, 1);
    private static final SpriteSet SPRITES = new SpriteSet() {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return BLANK;
        }
    };
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        register(type, registration.create(SPRITES));
    }

    public void add(Particle particle) {
        // Adds at once and without a cap, where Minecraft queues new particles until the next tick
        // and limits each group's count.
        particles.add(particle);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Particle particle = provider == null ? null
                : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, dx, dy, dz);
        if (particle != null)
            add(particle);
        return particle;
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles))
            particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
