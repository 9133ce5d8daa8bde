/*
 * Declares the mod's extra render types. The class extends RenderType only to reach the protected
 * state shards such as POSITION_COLOR_SHADER. The DEBUG_LINE buffer starts at 1536 bytes, doesn't
 * affect crumbling, isn't sorted on upload, and draws no outline.
 */
package dev.dorbeno.propulsionsimulated.registries;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The mod's own render types.
 */
public final class PropulsionRenderTypes extends RenderType {
    /**
     * Plain coloured lines: each vertex carries only a position and a colour, and every two
     * vertices make one segment. They are drawn with the position-colour shader at the default
     * line width, offset toward the camera so a line lying on a block face is not hidden in it.
     */
    public static final RenderType DEBUG_LINE = RenderType.create("createpropulsion_debug_line",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.DEBUG_LINES, 1536, false, false,
            RenderType.CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setLineState(DEFAULT_LINE)
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .createCompositeState(false));

    /**
     * Never called. It exists because RenderType has no no-argument constructor, and being private
     * it keeps the class from being instantiated.
     */
    private PropulsionRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
