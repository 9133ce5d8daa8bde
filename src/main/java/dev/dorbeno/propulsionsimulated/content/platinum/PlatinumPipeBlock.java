/*
 * Platinum fluid pipe whose wrench action removes a bracket if there is one, and otherwise swaps
 * the pipe for the glass platinum pipe on one axis. A straight pipe keeps its own axis; any other
 * shape gets the axis whose side lies nearest the click. Wrenching a face along the chosen axis
 * passes. On the server, flows are cached before the swap and loaded after it, so the flow state
 * at that position is carried onto the new block.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.content.fluids.FluidPropagator;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

public class PlatinumPipeBlock extends FluidPipeBlock {
    public PlatinumPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() {
        // Placed pipes get the platinum pipe block entity type instead of the base pipe's.
        return PropulsionBlockEntities.PLATINUM_PIPE_BLOCK_ENTITY.get();
    }

    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // Bracket removal comes first; the pipe stays as it is when a bracket came off.
        if (tryRemoveBracket(context)) {
            return InteractionResult.SUCCESS;
        } else {
            Level world = context.getLevel();
            BlockPos pos = context.getClickedPos();
            Direction wrenchedSide = context.getClickedFace();
            Direction.Axis wrenchedAxis = wrenchedSide.getAxis();
            Direction.Axis pipeAxis = FluidPropagator.getStraightPipeAxis(state);
            if (pipeAxis == null) {
                // Not a straight pipe: pick the axis whose side is closest to the click
                Vec3 clickLocation = context.getClickLocation().subtract(Vec3.atLowerCornerOf(pos));
                double closestDistance = Double.MAX_VALUE;
                // Only a starting value: the clicked axis skips two faces, and the other four
                // always give finite distances, so the loop always overwrites it.
                Direction.Axis closestAxis = Direction.Axis.Y;
                Direction[] directions = Direction.values();

                for(int i = 0; i < directions.length; ++i) {
                    Direction facing = directions[i];
                    if (wrenchedAxis != facing.getAxis()) {
                        // Each face is stood for by the centre of the neighbouring block, e.g. a
                        // top-face click at (0.9, 1, 0.5) gives EAST 0.61, NORTH and SOUTH 1.41,
                        // WEST 2.21, so X is chosen.
                        double distance = Vec3.atCenterOf(facing.getNormal()).distanceToSqr(clickLocation);
                        if (distance < closestDistance) {
                            closestDistance = distance;
                            closestAxis = facing.getAxis();
                        }
                    }
                }

                pipeAxis = closestAxis;
            }

            // For a straight pipe, wrenching a face on its own axis does nothing here and passes
            // the click on.
            if (wrenchedAxis == pipeAxis) {
                return InteractionResult.PASS;
            } else {
                // Only the server changes the world; the client still returns SUCCESS.
                if (!world.isClientSide) {
                    FluidTransportBehaviour.cacheFlows(world, pos);
                    // The chosen axis and the waterlogged flag carry over onto the glass pipe's
                    // default state.
                    world.setBlockAndUpdate(pos, PropulsionBlocks.GLASS_PLATINUM_PIPE.get().defaultBlockState().setValue(GlassFluidPipeBlock.AXIS, pipeAxis).setValue(BlockStateProperties.WATERLOGGED, state.getValue(BlockStateProperties.WATERLOGGED)));
                    FluidTransportBehaviour.loadFlows(world, pos);
                }

                return InteractionResult.SUCCESS;
            }
        }
    }
}
