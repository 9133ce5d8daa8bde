// Stand-in for Create's PumpBlockEntity (not the real class): while it turns, the server tick follows the pipes
// behind the pump to a fluid handler and runs a FluidNetwork from there, |speed| mB per tick, through the pump.
package com.simibubi.create.content.fluids.pump;

import com.simibubi.create.content.fluids.FluidNetwork;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

public class PumpBlockEntity extends KineticBlockEntity {
    private FluidNetwork network;
    private BlockFace networkStart;

    public PumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(FluidTransportBehaviour.of(this, (state, direction) -> state.hasProperty(PumpBlock.FACING) && state.getValue(PumpBlock.FACING).getAxis() == direction.getAxis()));
    }

    public void updatePressureChange() {
        if (network != null)
            network.reset();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide || getSpeed() == 0 || !(getBlockState().getBlock() instanceof PumpBlock))
            return;
        BlockFace start = findSourceFace();
        if (start == null)
            return;
        if (network == null || !networkStart.equals(start)) {
            networkStart = start;
            network = new FluidNetwork(level, start,
                    () -> level.getCapability(Capabilities.FluidHandler.BLOCK, start.getConnectedPos(), start.getFace().getOpposite()),
                    () -> Math.max(1, Math.round(Math.abs(getSpeed()))));
        }
        network.tick();
    }

    /**
     * Create maps branching pipe networks, but this walk follows one chain of pipes, preferring to
     * keep going straight.
     */
    private BlockFace findSourceFace() {
        BlockPos pos = worldPosition;
        Direction back = getBlockState().getValue(PumpBlock.FACING).getOpposite();
        Set<BlockPos> visited = new HashSet<>();
        while (visited.add(pos)) {
            BlockPos behind = pos.relative(back);
            FluidTransportBehaviour pipe = FluidTransportBehaviour.get(level, behind);
            if (pipe == null)
                return level.getCapability(Capabilities.FluidHandler.BLOCK, behind, back.getOpposite()) != null ? new BlockFace(pos, back) : null;
            if (!pipe.canHaveFlowToward(level.getBlockState(behind), back.getOpposite()))
                return null;
            BlockState state = level.getBlockState(behind);
            Direction onward = null;
            for (Direction direction : Direction.values())
                if (direction != back.getOpposite() && pipe.canHaveFlowToward(state, direction) && (onward == null || direction == back))
                    onward = direction;
            if (onward == null)
                return null;
            pos = behind;
            back = onward;
        }
        return null;
    }
}
