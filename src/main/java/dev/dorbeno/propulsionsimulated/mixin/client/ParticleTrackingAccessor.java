/*
 * Mixin accessor interface that adds a setter for Particle's sable$trackingSubLevel field. Code
 * can cast a particle to this interface to assign the ClientSubLevel that particle tracks.
 */
package dev.dorbeno.propulsionsimulated.mixin.client;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Particle.class, priority = 500)
public interface ParticleTrackingAccessor {
    @Accessor(value = "sable$trackingSubLevel", remap = false)
    void propulsion$setTrackingSubLevel(ClientSubLevel sublevel);
}
