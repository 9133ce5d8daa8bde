/*
 * Block for a relay on a cable line; the line's signal itself is held by the block entity. The
 * block asks the block entity to recompute the signal when it is placed and when a neighbour
 * changes, both only on the server. As a signal source, it hands the block entity's signal to
 * neighbouring blocks, except neighbouring relays. The block entity class and type come through
 * Create's IBE.
 */
package dev.dorbeno.propulsionsimulated.content.cable.relay;

import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A relay on a cable line, carrying power and an analog redstone signal. POWERED shows whether a
 * signal passes through it.
 */
public class CableRelayBlock extends Block implements IBE<CableRelayBlockEntity> {
    /**
     * This is the vanilla POWERED property, added to this block's state definition.
     */
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public CableRelayBlock(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }

    @Override
    protected void onPlace(final BlockState state, final Level level, final BlockPos pos, final BlockState oldState, final boolean moving) {
        // Only the server recomputes the signal; if no block entity exists, nothing is done.
        if (!level.isClientSide()) {
            withBlockEntityDo(level, pos, CableRelayBlockEntity::updateSignal);
        }
    }

    @Override
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighbor,
                                   final BlockPos neighborPos, final boolean moving) {
        if (!level.isClientSide()) {
            // Any neighbour change triggers a recompute, which is how outside redstone reaches the
            // line.
            withBlockEntityDo(level, pos, CableRelayBlockEntity::updateSignal);
        }
    }

    @Override
    protected boolean isSignalSource(final BlockState state) {
        // This makes redstone neighbours query getSignal.
        return true;
    }

    /** The line's signal, given to every neighbour but the line's own relays. */
    @Override
    protected int getSignal(final BlockState state, final BlockGetter level, final BlockPos pos, final Direction direction) {
        final CableRelayBlockEntity relay = getBlockEntity(level, pos);
        // The reader sits opposite the queried direction: a reader at (0,0,0) that queries a relay
        // at (1,0,0) passes EAST, and the relay looks back WEST to (0,0,0). A reader that is
        // itself a relay gets 0, and so does any reader when this relay has no block entity.
        return relay == null || level.getBlockEntity(pos.relative(direction.getOpposite())) instanceof CableRelayBlockEntity
                ? 0 : relay.getSignal();
    }

    @Override
    public Class<CableRelayBlockEntity> getBlockEntityClass() {
        return CableRelayBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CableRelayBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.CABLE_RELAY.get();
    }
}
