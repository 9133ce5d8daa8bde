/*
 * Declares the lidar block: a six-way FACING taken from the placer's view, a signal source whose
 * strength is read from its block entity on every query, and a right-click that opens the block
 * entity's menu on the server.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.dorbeno.propulsionsimulated.utility.DirectionalPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The lidar sensor. FACING is the direction it senses in, any of the six. Its block entity casts on
 * the server and the block gives the resulting signal to every neighbour.
 */
public class LidarBlock extends Block implements IBE<LidarBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public LidarBlock(final Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Placed sensing where the player looks (deployers: into the clicked face).
     */
    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // DirectionalPlacement picks the direction; FACING is the only property to set.
        return defaultBlockState().setValue(FACING, DirectionalPlacement.nearestLookingDirection(context));
    }

    @Override
    protected boolean isSignalSource(final BlockState state) {
        // Marks the block as a source at all times, so redstone wire connects to it and reads
        // getSignal.
        return true;
    }

    @Override
    protected int getSignal(final BlockState state, final BlockGetter level, final BlockPos pos, final Direction direction) {
        // direction is ignored, so every side gets the same strength; a missing block entity gives
        // 0.
        final LidarBlockEntity lidar = getBlockEntity(level, pos);
        return lidar != null ? lidar.getSignal() : 0;
    }

    /**
     * The server opens the filter menu and writes the position, which the client's menu reads back.
     */
    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player,
                                               final BlockHitResult hit) {
        // Only the server opens menus; the client does nothing here but still reports success.
        if (player instanceof final ServerPlayer serverPlayer) {
            withBlockEntityDo(level, pos, lidar -> serverPlayer.openMenu(lidar, pos));
        }
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server, so the click goes no further.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public Class<LidarBlockEntity> getBlockEntityClass() {
        return LidarBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends LidarBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.LIDAR_BLOCK_ENTITY.get();
    }
}
