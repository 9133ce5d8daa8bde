// Stand-in for NeoForge's FluidUtil (not the real class): places one bucket (1000 mB) of a fluid from a handler
// into the world, into a fluid-holding block or over a replaceable one.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class FluidUtil {
    private FluidUtil() {
    }

    /**
     * No sound plays and no fluid evaporates in an ultrawarm dimension here, while NeoForge does
     * both.
     */
    public static boolean tryPlaceFluid(Player player, Level level, InteractionHand hand, BlockPos pos, IFluidHandler source, FluidStack resource) {
        if (level == null || pos == null || resource.isEmpty())
            return false;
        Fluid fluid = resource.getFluid();
        FluidStack bucket = resource.copyWithAmount(1000);
        if (source.drain(bucket, IFluidHandler.FluidAction.SIMULATE).getAmount() < 1000)
            return false;
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof LiquidBlockContainer container && container.canPlaceLiquid(player, level, pos, state, fluid)) {
            container.placeLiquid(level, pos, state, fluid.defaultFluidState());
        } else {
            BlockState placed = fluid.defaultFluidState().createLegacyBlock();
            if (!state.canBeReplaced(fluid) || placed.isAir())
                return false;
            level.setBlock(pos, placed, 11);
        }
        source.drain(bucket, IFluidHandler.FluidAction.EXECUTE);
        return true;
    }
}
