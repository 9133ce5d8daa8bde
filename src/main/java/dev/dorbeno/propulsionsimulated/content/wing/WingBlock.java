/*
 * Defines a wing block whose single FACING property, taken from the clicked face on placement, is
 * the normal it reports to Sable's lift handling.
 */
package dev.dorbeno.propulsionsimulated.content.wing;

import dev.ryanhcode.sable.api.block.BlockSubLevelLiftProvider;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * A wing surface. Its lift normal is the way it faces, set from the clicked face when placed.
 */
public class WingBlock extends Block implements BlockSubLevelLiftProvider {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public WingBlock(Properties properties) {
        super(properties);
        // Without a placement context, the wing faces UP.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the top of a block gives UP and its north side gives NORTH, so the wing faces
        // away from the block it was placed against.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    public Direction sable$getNormal(BlockState state) {
        // Returns FACING unchanged; the three wing subclasses add nothing to this.
        return state.getValue(FACING);
    }
}
