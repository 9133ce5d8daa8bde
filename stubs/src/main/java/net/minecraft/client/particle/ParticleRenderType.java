// Stand-in for Minecraft's ParticleRenderType (not the real interface): the sheet a particle would be drawn on.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_LIT = new ParticleRenderType() {
    };
}
