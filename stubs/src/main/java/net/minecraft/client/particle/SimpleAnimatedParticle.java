// Stand-in for Minecraft's SimpleAnimatedParticle (not the real class): a sprite particle with its sprite set and an
// RGB colour setter.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SimpleAnimatedParticle extends TextureSheetParticle {
    protected final SpriteSet sprites;

    protected SimpleAnimatedParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float gravity) {
        // Ignores the gravity argument, which Minecraft stores as the particle's gravity.
        super(level, x, y, z);
        this.sprites = sprites;
    }

    public void setColor(int rgb) {
        setColor((rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_LIT;
    }
}
