// Stand-in for Minecraft's RenderStateShard (not the real class): named pieces of render state; none sets up GL.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard();
    protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard();
    protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard();
    protected static final OverlayStateShard OVERLAY = new OverlayStateShard();
    protected static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard();
    protected static final LineStateShard DEFAULT_LINE = new LineStateShard();
    protected static final LayeringStateShard VIEW_OFFSET_Z_LAYERING = new LayeringStateShard();

    protected static class ShaderStateShard extends RenderStateShard {
    }

    protected static class TransparencyStateShard extends RenderStateShard {
    }

    protected static class LightmapStateShard extends RenderStateShard {
    }

    protected static class OverlayStateShard extends RenderStateShard {
    }

    protected static class LineStateShard extends RenderStateShard {
    }

    protected static class LayeringStateShard extends RenderStateShard {
    }

    protected static class TextureStateShard extends RenderStateShard {
        /**
         * Ignores its texture, blur and mipmap arguments; Minecraft binds that texture when the
         * state is set up.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
        }
    }
}
