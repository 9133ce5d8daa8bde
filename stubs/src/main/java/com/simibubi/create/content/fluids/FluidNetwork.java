// Stand-in for Create's FluidNetwork (not the real class): each tick it searches the pipes from the start face
// (next to the source), passing pumps only toward their FACING, and moves up to the transfer speed in mB from the
// source to the fluid handlers found at open pipe ends with IFluidHandler.fill (simulated first, then executed).
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.pump.PumpBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.BlockFace;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidNetwork {
    Level world;
    BlockFace start;
    private final Supplier<IFluidHandler> sourceSupplier;
    private final IntSupplier transferSpeed;
    private IFluidHandler source;

    public FluidNetwork(Level world, BlockFace location, Supplier<IFluidHandler> sourceSupplier, IntSupplier transferSpeed) {
        this.world = world;
        this.start = location;
        this.sourceSupplier = sourceSupplier;
        this.transferSpeed = transferSpeed;
    }

    /**
     * Clears only the cached source, since the pipe graph is rebuilt on every tick anyway.
     */
    public void reset() {
        source = null;
    }

    /**
     * Rebuilds the pipe graph on every tick and moves fluid straight into the targets, where
     * Create's network keeps a frontier and advances fluid through the pipes over several ticks.
     */
    public void tick() {
        if (source == null)
            source = sourceSupplier.get();
        if (source == null)
            return;
        List<BlockFace> queued = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        Set<FluidTransportBehaviour> pipes = new HashSet<>();
        List<Pair<BlockFace, FlowSource>> targets = new ArrayList<>();
        queued.add(start);
        while (!queued.isEmpty()) {
            BlockFace blockFace = queued.remove(0);
            BlockPos pos = blockFace.getPos();
            FluidTransportBehaviour pipe = FluidTransportBehaviour.get(world, pos);
            if (pipe == null || !visited.add(pos))
                continue;
            pipes.add(pipe);
            BlockState state = world.getBlockState(pos);
            for (Direction direction : Direction.values()) {
                if (direction == blockFace.getFace() || !pipe.canHaveFlowToward(state, direction)
                        || state.getBlock() instanceof PumpBlock && direction != state.getValue(PumpBlock.FACING))
                    continue;
                BlockPos nextPos = pos.relative(direction);
                FluidTransportBehaviour next = FluidTransportBehaviour.get(world, nextPos);
                if (next != null) {
                    if (next.canHaveFlowToward(world.getBlockState(nextPos), direction.getOpposite()))
                        queued.add(new BlockFace(nextPos, direction.getOpposite()));
                } else if (!nextPos.equals(start.getConnectedPos())) {
                    FlowSource flowSource = new FlowSource(world, new BlockFace(pos, direction));
                    if (flowSource.provideHandler() != null)
                        targets.add(Pair.of(new BlockFace(pos, direction), flowSource));
                }
            }
        }

        FluidStack available = source.drain(transferSpeed.getAsInt(), IFluidHandler.FluidAction.SIMULATE);
        if (available.isEmpty())
            return;
        Map<IFluidHandler, Integer> accumulatedFill = new HashMap<>();
        int remaining = available.getAmount();
        for (Pair<BlockFace, FlowSource> target : targets) {
            IFluidHandler handler = target.getSecond().provideHandler();
            int previous = accumulatedFill.getOrDefault(handler, 0);
            if (remaining <= 0)
                break;
            int filled = handler.fill(available.copyWithAmount(previous + remaining), IFluidHandler.FluidAction.SIMULATE) - previous;
            if (filled > 0) {
                accumulatedFill.put(handler, previous + filled);
                remaining -= filled;
            }
        }
        for (Pair<BlockFace, FlowSource> target : targets) {
            IFluidHandler handler = target.getSecond().provideHandler();
            Integer planned = accumulatedFill.remove(handler);
            if (planned == null)
                continue;
            int filled = handler.fill(available.copyWithAmount(planned), IFluidHandler.FluidAction.EXECUTE);
            if (filled > 0) {
                source.drain(available.copyWithAmount(filled), IFluidHandler.FluidAction.EXECUTE);
                // Every visited pipe gets the last filled amount, where Create keeps flows per
                // face with pump pressure.
                pipes.forEach(pipe -> pipe.flow = available.copyWithAmount(filled));
            }
        }
    }
}
