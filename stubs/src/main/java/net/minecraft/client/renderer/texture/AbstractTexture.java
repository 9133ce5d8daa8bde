// Stand-in for Minecraft's AbstractTexture (not the real class): a texture with no GL object.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
