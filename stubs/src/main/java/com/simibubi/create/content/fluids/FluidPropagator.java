// Stand-in for Create's FluidPropagator (not the real class): the axis of a straight pipe.
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidPropagator {
    private FluidPropagator() {
    }

    /**
     * The only method here, where Create's FluidPropagator also propagates pipe changes.
     */
    public static Direction.Axis getStraightPipeAxis(BlockState state) {
        if (state.getBlock() instanceof GlassFluidPipeBlock)
            return state.getValue(GlassFluidPipeBlock.AXIS);
        if (!(state.getBlock() instanceof FluidPipeBlock))
            return null;
        List<Direction> open = new ArrayList<>();
        for (Direction direction : Direction.values())
            if (state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction)))
                open.add(direction);
        return open.size() == 2 && open.get(0).getAxis() == open.get(1).getAxis() ? open.get(0).getAxis() : null;
    }
}
