/*
 * Client model for platinum pipes that wraps Create's pipe attachment model and swaps its pipe
 * textures for platinum ones. Each quad from the wrapped model is rewritten once, pointing at the
 * matching platinum sprite with remapped UVs, and then reused from a cache shared by all callers.
 * Glass platinum pipes draw everything in the translucent layer, and the particle icon is always
 * the plain platinum pipe sprite.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.content.fluids.PipeAttachmentModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

public class PlatinumPipeModel extends PipeAttachmentModel {
    /**
     * Keyed by quad identity rather than equality, so each source quad instance maps to exactly
     * one copy; synchronized because getQuads may run on several threads at once.
     */
    private final Map<BakedQuad, BakedQuad> retextured = Collections.synchronizedMap(new IdentityHashMap<>());

    public PlatinumPipeModel(BakedModel template) {
        super(template, true);
    }

    /**
     * Looks up block/<name> in the createpropulsion namespace of the block atlas.
     */
    private static TextureAtlasSprite sprite(String name) {
        return Minecraft.getInstance()
            .getTextureAtlas(TextureAtlas.LOCATION_BLOCKS)
            .apply(ResourceLocation.fromNamespaceAndPath("createpropulsion", "block/" + name));
    }

    @Override
    @SuppressWarnings("deprecation")
    public TextureAtlasSprite getParticleIcon() {
        return sprite("platinum_pipe");
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        return sprite("platinum_pipe");
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        // Glass pipes use a single translucent pass; other states keep the wrapped model's render
        // types.
        if (state.getBlock() instanceof GlassPlatinumPipeBlock)
            return ChunkRenderTypeSet.of(RenderType.translucent());
        return super.getRenderTypes(state, rand, data);
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data,
                                    RenderType renderType) {
        if (state != null && state.getBlock() instanceof GlassPlatinumPipeBlock) {
            // When any other specific layer is asked for, glass pipes give no quads, so nothing is
            // drawn twice.
            if (renderType != null && renderType != RenderType.translucent())
                return List.of();
            // Null makes the wrapped model return quads for every layer, so all parts of a glass
            // pipe come out in the translucent pass.
            renderType = null;
        }

        List<BakedQuad> quads = new ArrayList<>();
        for (BakedQuad quad : super.getQuads(state, side, rand, data, renderType))
            quads.add(retextured.computeIfAbsent(quad, this::retexture));
        return quads;
    }

    private BakedQuad retexture(BakedQuad quad) {
        TextureAtlasSprite original = quad.getSprite();
        // Only Create's three pipe textures are replaced; quads using any other sprite are
        // returned as they are.
        String path = switch (original.contents().name().toString()) {
            case "create:block/pipes" -> "platinum_pipe";
            case "create:block/pipes_connected" -> "platinum_pipe_connected";
            case "create:block/glass_fluid_pipe" -> "glass_platinum_pipe";
            default -> null;
        };
        if (path == null)
            return quad;

        TextureAtlasSprite platinum = sprite(path);
        // The vertex array is copied so the source quad stays untouched; stride is the int count
        // per vertex, and ints 4 and 5 of each vertex hold U and V as float bits.
        int[] vertices = quad.getVertices().clone();
        int stride = vertices.length / 4;
        for (int i = 0; i < 4; i++) {
            int offset = i * stride;
            float u = Float.intBitsToFloat(vertices[offset + 4]);
            float v = Float.intBitsToFloat(vertices[offset + 5]);
            // A coordinate keeps its relative position across sprites: a u halfway between the
            // original's U0 and U1 lands halfway between platinum's U0 and U1.
            vertices[offset + 4] = Float.floatToRawIntBits(platinum.getU0()
                + (u - original.getU0()) / (original.getU1() - original.getU0()) * (platinum.getU1() - platinum.getU0()));
            vertices[offset + 5] = Float.floatToRawIntBits(platinum.getV0()
                + (v - original.getV0()) / (original.getV1() - original.getV0()) * (platinum.getV1() - platinum.getV0()));
        }
        // Tint, face, shading and ambient occlusion are kept; only the sprite and UVs change.
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), platinum,
            quad.isShade(), quad.hasAmbientOcclusion());
    }
}
