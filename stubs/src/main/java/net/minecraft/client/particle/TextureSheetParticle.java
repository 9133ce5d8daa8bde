// Stand-in for Minecraft's TextureSheetParticle and SingleQuadParticle (not the real classes): a quad size and the
// sprite it would be drawn with.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    /**
     * Fixed at 0.2 here; Minecraft picks a random size between 0.1 and 0.2.
     */
    public float quadSize = 0.2F;
    public TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    @Override
    public Particle scale(float factor) {
        quadSize *= factor;
        return super.scale(factor);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }
}
