/*
 * Block for a directional thruster whose state holds only FACING, set once at placement. Player
 * clicks are forwarded to ThrusterInteractionHandler with the block entity found at the clicked
 * position. A wrench is acted on only by solid fuel thrusters. On the server, neighbour updates
 * make the block entity refresh its redstone input. When the block is replaced by a different
 * block, the block entity is destroyed and its multiblock dissolved, and both happen before the
 * vanilla removal drops the block entity. The block entity class and type are given by the
 * constructor, so one block class serves several thruster kinds.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.utility.DirectionalPlacement;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A thruster block. FACING is the direction it pushes; the exhaust leaves the opposite face.
 * Clicks go to ThrusterInteractionHandler and neighbour changes re-read the redstone input.
 * Removing a block dissolves the multiblock it was part of.
 */
public class ThrusterBlock<T extends AbstractThrusterBlockEntity> extends Block implements IBE<T>, IWrenchable {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Returned by getBlockEntityClass so that IBE's withBlockEntityDo only acts on block entities
     * of this kind.
     */
    private final Class<T> blockEntityClass;
    /**
     * Kept as a supplier and read on each call, so the block can be constructed before the block
     * entity type is available.
     */
    private final Supplier<? extends BlockEntityType<? extends T>> blockEntityType;

    public ThrusterBlock(final Properties properties, final Class<T> blockEntityClass,
                         final Supplier<? extends BlockEntityType<? extends T>> blockEntityType) {
        super(properties);
        this.blockEntityClass = blockEntityClass;
        this.blockEntityType = blockEntityType;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /**
     * Placed pushing away from the player, so the exhaust faces them.
     */
    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, DirectionalPlacement.nearestLookingDirection(context));
    }

    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos,
                                              final Player player, final InteractionHand hand, final BlockHitResult hit) {
        // The handler is consulted only when an item is held. With an empty hand this returns
        // PASS_TO_DEFAULT_BLOCK_INTERACTION, so vanilla goes on to useWithoutItem, which calls the
        // handler with the main hand. sidedSuccess gives SUCCESS on the client, which swings the
        // arm, and CONSUME on the server.
        return !stack.isEmpty() && ThrusterInteractionHandler.handleInteraction(level.getBlockEntity(pos), player, hand)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide())
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player,
                                               final BlockHitResult hit) {
        // A false result from the handler passes the click on, so the block does not swallow
        // clicks it did not use.
        return ThrusterInteractionHandler.handleInteraction(level.getBlockEntity(pos), player, InteractionHand.MAIN_HAND)
                ? InteractionResult.sidedSuccess(level.isClientSide())
                : InteractionResult.PASS;
    }

    @Override
    protected void neighborChanged(final BlockState state, final Level level, final BlockPos pos, final Block neighbor,
                                   final BlockPos neighborPos, final boolean moving) {
        if (!level.isClientSide()) {
            // Redstone state is read only on the server; client copies are left to whatever the
            // block entity syncs.
            withBlockEntityDo(level, pos, AbstractThrusterBlockEntity::refreshRedstone);
        }
    }

    @Override
    protected void onRemove(final BlockState state, final Level level, final BlockPos pos, final BlockState newState, final boolean moving) {
        // A state change that keeps the same block, such as a new FACING, skips both steps, so the
        // block entity and its multiblock survive. Both steps run before super.onRemove, because
        // vanilla removes the block entity there when the block changes.
        if (!state.is(newState.getBlock())) {
            withBlockEntityDo(level, pos, AbstractThrusterBlockEntity::destroy);
            // Two separate withBlockEntityDo calls, so destroy has finished before
            // dissolveMultiblock runs.
            withBlockEntityDo(level, pos, AbstractThrusterBlockEntity::dissolveMultiblock);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    /** A wrench opens or closes a solid fuel thruster's hatch. */
    @Override
    public InteractionResult onWrenched(final BlockState state, final UseOnContext context) {
        // Thrusters that are not solid fuel return PASS, so the wrench has no effect on them here.
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof final SolidFuelThrusterBlockEntity solid)) {
            return InteractionResult.PASS;
        }
        // The hatch is toggled only on the server. The client still returns success, so the swing
        // shows without the client changing state itself.
        if (!context.getLevel().isClientSide()) {
            solid.toggleHatch();
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide());
    }

    @Override
    public Class<T> getBlockEntityClass() {
        return blockEntityClass;
    }

    @Override
    public BlockEntityType<? extends T> getBlockEntityType() {
        return blockEntityType.get();
    }
}
