// Stand-in for Create's FluidPipeBlockEntity (not the real class): fluid passes through its connected sides.
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidPipeBlockEntity extends SmartBlockEntity {
    public FluidPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Only fluid transport is added here; Create's pipe block entity also adds a bracket
        // behaviour.
        behaviours.add(FluidTransportBehaviour.of(this, (state, direction) -> state.hasProperty(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction)) && state.getValue(FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction))));
    }
}
