package dev.dorbeno.propulsionsimulated.registries;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The mod's own render types.
 */
public final class PropulsionRenderTypes {
    /**
     * Plain coloured lines: each vertex carries only a position and a colour, and every two
     * vertices make one segment.
     */
    public static final RenderType DEBUG_LINE = RenderType.create("createpropulsion_debug_line",
            DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.DEBUG_LINES, 1536, false, false,
            RenderType.CompositeState.builder().createCompositeState(false));

    private PropulsionRenderTypes() {
    }
}
