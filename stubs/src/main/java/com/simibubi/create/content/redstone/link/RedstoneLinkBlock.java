// Stand-in for Create's RedstoneLinkBlock (not the real class): a link that transmits the redstone signal
// around it, or, as a receiver, outputs the signal its network gives it.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneLinkBlock extends Block implements IBE<RedstoneLinkBlockEntity> {
    public static final BooleanProperty RECEIVER = BooleanProperty.create("receiver");

    public RedstoneLinkBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(RECEIVER, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only RECEIVER is defined here; Create's link also has FACING and POWERED properties.
        builder.add(RECEIVER);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moving) {
        if (!state.getValue(RECEIVER))
            withBlockEntityDo(level, pos, be -> be.transmit(level.getBestNeighborSignal(pos)));
    }

    /**
     * Create's link also reports receivers as signal sources through isSignalSource; this stub
     * keeps Block's default.
     */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        RedstoneLinkBlockEntity be = state.getValue(RECEIVER) ? getBlockEntity(level, pos) : null;
        return be == null ? 0 : be.getReceivedSignal();
    }

    @Override
    public Class<RedstoneLinkBlockEntity> getBlockEntityClass() {
        return RedstoneLinkBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends RedstoneLinkBlockEntity> getBlockEntityType() {
        return AllBlocks.REDSTONE_LINK_BLOCK_ENTITY;
    }
}
