// Stand-in for Minecraft's Fluid (not the real class): a fluid kind and the block that holds its source.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    public FluidState defaultFluidState() {
        return new FluidState(this, true);
    }

    /** The registered liquid block of this fluid, or air. */
    protected BlockState createLegacyBlock(FluidState state) {
        for (Block block : BuiltInRegistries.BLOCK)
            if (block instanceof LiquidBlock liquid && liquid.getFluid() == this)
                return block.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }
}
