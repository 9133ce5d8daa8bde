// Stand-in for Create's PipeAttachmentModel (not the real class): a plain client model wrapper that hands back its
// template's quads, render types and particle icon; no attachment parts are added.
package com.simibubi.create.content.fluids;

import java.util.List;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

public class PipeAttachmentModel implements BakedModel {
    protected final BakedModel template;

    /**
     * hideAttachmentConnector is ignored, where Create's model uses it and adds rim and casing
     * quads from the model data.
     */
    public PipeAttachmentModel(BakedModel template, boolean hideAttachmentConnector) {
        this.template = template;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return template.getQuads(state, side, rand, data, renderType);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return template.getRenderTypes(state, rand, data);
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return template.getParticleIcon();
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return template.getParticleIcon(data);
    }
}
