/*
 * Block for an RCS thruster in two variants that differ only in the single flag, one nozzle or
 * four. Its only state is FACING, the normal, taken from the clicked face at placement and used by
 * RcsOrientation for all nozzle geometry. Item clicks are first tested against each nozzle link's
 * frequency slots. Clicks that miss every slot, and empty-hand clicks, go to
 * PropulsionCoreBehaviour. Both variants share one block entity type, and the block entity is
 * destroyed when the block is replaced by a different one.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A single RCS (one nozzle) or a full RCS (four). FACING is the normal: the outward face of the
 * block it is mounted on, so an RCS hung under a block has the normal DOWN.
 */
public class RcsThrusterBlock extends Block implements IBE<RcsThrusterBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Fixed per block instance at construction and not stored in the state. Nozzle geometry
     * queries read it through isSingle.
     */
    private final boolean single;

    public RcsThrusterBlock(final Properties properties, final boolean single) {
        super(properties);
        this.single = single;
    }

    /**
     * The mounting normal, read from FACING and passed into RcsOrientation by the value boxes.
     */
    public static Direction normal(final BlockState state) {
        return state.getValue(FACING);
    }

    public boolean isSingle() {
        return this.single;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        // Clicking the top of a block gives UP and clicking its underside gives DOWN, which
        // matches the normal described above.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    /**
     * An item on a nozzle's frequency slot sets that frequency, as on a redstone link; other
     * clicks install or remove a vector core.
     */
    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos,
                                              final Player player, final InteractionHand hand, final BlockHitResult hit) {
        // Frequency slots are tested before core handling, so an item aimed at a slot sets the
        // frequency and never reaches PropulsionCoreBehaviour.
        if (!stack.isEmpty() && level.getBlockEntity(pos) instanceof final RcsThrusterBlockEntity rcs) {
            for (final RcsThrusterBlockEntity.NozzleLink link : rcs.links) {
                // Both slots of every link are tried in order, and the first hit ends the method,
                // so only one frequency changes per click.
                for (final boolean first : new boolean[] {true, false}) {
                    if (link.testHit(first, hit.getLocation())) {
                        // Only the server stores the frequency. The client still returns success
                        // so that the hand swings.
                        if (!level.isClientSide()) {
                            link.setFrequency(first, stack);
                        }
                        return ItemInteractionResult.sidedSuccess(level.isClientSide());
                    }
                }
            }
        }
        // An empty hand skips the core handler here. PASS_TO_DEFAULT_BLOCK_INTERACTION lets
        // vanilla call useWithoutItem, which handles it with the main hand.
        return !stack.isEmpty() && PropulsionCoreBehaviour.handleInteraction(level.getBlockEntity(pos), player, hand)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide())
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(final BlockState state, final Level level, final BlockPos pos, final Player player,
                                               final BlockHitResult hit) {
        // A false result passes the click on, so unused clicks are not consumed.
        return PropulsionCoreBehaviour.handleInteraction(level.getBlockEntity(pos), player, InteractionHand.MAIN_HAND)
                ? InteractionResult.sidedSuccess(level.isClientSide())
                : InteractionResult.PASS;
    }

    @Override
    protected void onRemove(final BlockState state, final Level level, final BlockPos pos, final BlockState newState, final boolean moving) {
        // A change that keeps the same block, such as a new FACING, does not destroy the block
        // entity. When the block is replaced, destroy runs before super.onRemove removes the block
        // entity.
        if (!state.is(newState.getBlock())) {
            withBlockEntityDo(level, pos, RcsThrusterBlockEntity::destroy);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    public Class<RcsThrusterBlockEntity> getBlockEntityClass() {
        return RcsThrusterBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends RcsThrusterBlockEntity> getBlockEntityType() {
        // Single and full RCS blocks both return this one registered type.
        return PropulsionBlockEntities.RCS_THRUSTER.get();
    }
}
