// Stand-in for Minecraft's Sheets (not the real class): the block-atlas entity render type the mod draws with.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class Sheets {
    private static final RenderType TRANSLUCENT_CULL_BLOCK = RenderType.create("entity_translucent_cull",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, true,
            RenderType.CompositeState.builder().createCompositeState(true));

    private Sheets() {
    }

    public static RenderType translucentCullBlockSheet() {
        return TRANSLUCENT_CULL_BLOCK;
    }
}
