// Stand-in for Minecraft's RenderType (not the real class): a named render type with its vertex format and mode;
// it sets up no GL state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    private static final RenderType TRANSLUCENT = create("translucent", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS,
            786432, true, true, CompositeState.builder().createCompositeState(true));
    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
    }

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this(name, format, mode);
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Drops the buffer size, both flags and the composite state, keeping only name, format and
        // mode.
        return new RenderType(name, format, mode);
    }

    public static RenderType translucent() {
        return TRANSLUCENT;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final class CompositeState {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Every setter here ignores its shard and returns the builder unchanged, so no state
             * reaches the render type.
             */
            public Builder setShaderState(ShaderStateShard shard) {
                return this;
            }

            public Builder setTextureState(TextureStateShard shard) {
                return this;
            }

            public Builder setTransparencyState(TransparencyStateShard shard) {
                return this;
            }

            public Builder setLightmapState(LightmapStateShard shard) {
                return this;
            }

            public Builder setOverlayState(OverlayStateShard shard) {
                return this;
            }

            public Builder setLineState(LineStateShard shard) {
                return this;
            }

            public Builder setLayeringState(LayeringStateShard shard) {
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
