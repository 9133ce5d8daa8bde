/*
 * A client particle that starts with the velocity it was spawned with, slows by a fixed drag each
 * tick, and steps its sprite through the set over its lifetime. The provider builds one particle
 * per spawn, taking lifetime, scale and tint from the data.
 */
package dev.dorbeno.propulsionsimulated.particles.smoke;

import dev.dorbeno.propulsionsimulated.particles.ThrusterParticle;

import javax.annotation.Nonnull;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** Thruster smoke of the data's size, lifetime and tint, drifting along its velocity with drag. */
public class ThrusterSmokeParticle extends ThrusterParticle {
    protected ThrusterSmokeParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites, ThrusterSmokeParticleData data) {
        super(level, x, y, z, sprites);
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        // Speed is multiplied by 0.96 each tick, so after 20 ticks about 44% of the starting speed
        // remains.
        this.friction = 0.96F;
        this.lifetime = data.lifetime();
        this.scale(data.scale());
        this.setColor(data.r(), data.g(), data.b());
        // Starts on the frame for age 0 of the lifetime.
        this.setSprite(sprites.get(0, this.lifetime));
    }

    @Override
    public void tick() {
        this.updateScale();
        // The previous position is saved before moving, so rendering can interpolate between the
        // two positions.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // Age is compared and then incremented. With lifetime 20 the particle moves on ages 0 to
        // 19 and is removed on the tick it sees 20.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        this.move(this.xd, this.yd, this.zd);
        this.xd *= this.friction;
        this.yd *= this.friction;
        this.zd *= this.friction;
        // The frame is chosen by age as a share of the lifetime, so the animation spans the whole
        // life.
        this.setSprite(this.sprites.get(this.age, this.lifetime));
    }

    /**
     * Keeps the sprite set given at registration and shares it with every particle it creates.
     */
    public static class Provider implements ParticleProvider<ThrusterSmokeParticleData> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(@Nonnull ThrusterSmokeParticleData data, @Nonnull ClientLevel level,
                double x, double y, double z, double dx, double dy, double dz) {
            return new ThrusterSmokeParticle(level, x, y, z, dx, dy, dz, this.sprites, data);
        }
    }
}
