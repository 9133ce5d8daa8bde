// Stand-in for Minecraft's TextureManager (not the real class): every requested location is an atlas, made on
// first use.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /**
     * Every location becomes an atlas here, unlike the game.
     */
    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.computeIfAbsent(location, TextureAtlas::new);
    }
}
