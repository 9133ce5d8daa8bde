// Stand-in for Minecraft's FluidState (not the real class): a fluid and whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public record FluidState(Fluid getType, boolean isSource) {
    public boolean isEmpty() {
        return getType == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return getType == fluid;
    }

    public BlockState createLegacyBlock() {
        return getType.createLegacyBlock(this);
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(getType);
    }

    /** A stored fluid state is always at its full amount, eight ninths of a block high. */
    public float getOwnHeight() {
        return isEmpty() ? 0.0F : 8.0F / 9.0F;
    }
}
