// Stand-in for Create's FluidTransportBehaviour (not the real class): the part of a pipe or pump that says
// which faces fluid may pass, and the fluid that last passed; cacheFlows/loadFlows carry it over a block swap.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>("fluid_transport");
    private static final Map<List<Object>, FluidStack> CACHED_FLOWS = new HashMap<>();
    /**
     * One stack covers the whole pipe, where Create keeps the flow per face in pipe connections.
     */
    public FluidStack flow = FluidStack.EMPTY;

    public FluidTransportBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public abstract boolean canHaveFlowToward(BlockState state, Direction direction);

    public static FluidTransportBehaviour of(SmartBlockEntity be, java.util.function.BiPredicate<BlockState, Direction> canFlow) {
        return new FluidTransportBehaviour(be) {
            @Override
            public boolean canHaveFlowToward(BlockState state, Direction direction) {
                return canFlow.test(state, direction);
            }
        };
    }

    public static FluidTransportBehaviour get(BlockGetter level, BlockPos pos) {
        return BlockEntityBehaviour.get(level, pos, TYPE);
    }

    public static void cacheFlows(LevelAccessor level, BlockPos pos) {
        FluidTransportBehaviour pipe = get(level, pos);
        if (pipe != null)
            CACHED_FLOWS.put(List.of(level, pos), pipe.flow);
    }

    public static void loadFlows(LevelAccessor level, BlockPos pos) {
        FluidStack cached = CACHED_FLOWS.remove(List.of(level, pos));
        FluidTransportBehaviour pipe = get(level, pos);
        if (cached != null && pipe != null)
            pipe.flow = cached;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
