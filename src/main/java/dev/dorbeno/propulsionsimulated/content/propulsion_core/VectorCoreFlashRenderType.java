/*
 * Builds one render type held in a static field. The class extends RenderType only to reach its
 * protected create method and its protected shader, transparency, lightmap and overlay shards.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

/**
 * The vector core's flash: the block atlas drawn translucent with the entity shader, which mixes the
 * overlay texture into the colour, so the overlay's u coordinate whitens the model.
 */
public final class VectorCoreFlashRenderType extends RenderType {
    /**
     * Quads in the entity vertex format with a 256 buffer, crumbling and upload sorting on; the
     * block atlas is bound without blur or mipmaps, and the composite state is built with outline
     * true.
     */
    public static final RenderType INSTANCE = RenderType.create("createpropulsion_vector_core_flash",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, true,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                    .setTextureState(new TextureStateShard(TextureAtlas.LOCATION_BLOCKS, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .createCompositeState(true));

    private VectorCoreFlashRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
