/*
 * Declares the coral generator block with a horizontal FACING defaulting to north and links it to
 * its block entity. Right-clicking with a coral bucket pours a full bucket into the block entity's
 * tank, checked first by a simulated fill and then done for real on the server only.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * The coral generator: burns coral from its tank into stored FE. FACING is the horizontal way its
 * front looks.
 */
public class CoralGeneratorBlock extends Block implements IBE<CoralGeneratorBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CoralGeneratorBlock(final Properties properties) {
        super(properties);
        // North is only the default; this class sets no other facing itself.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** A coral bucket empties into the tank when all of it fits, and an empty bucket is left. */
    @Override
    protected ItemInteractionResult useItemOn(final ItemStack stack, final BlockState state, final Level level, final BlockPos pos,
                                              final Player player, final InteractionHand hand, final BlockHitResult hit) {
        final CoralGeneratorBlockEntity generator = getBlockEntity(level, pos);
        // One bucket is 1000 mB of coral, the amount both the check and the real fill use.
        final FluidStack bucket = new FluidStack(PropulsionFluids.CORAL.get(), 1000);
        // Any other item, a missing block entity, or a tank that cannot take all 1000 mB falls
        // through to the default use: with 7,500 of 8,000 mB stored the simulated fill returns 500
        // and nothing is poured.
        if (generator == null || !stack.is(PropulsionItems.CORAL_BUCKET.get())
                || generator.getFluidHandler(null).fill(bucket, IFluidHandler.FluidAction.SIMULATE) < bucket.getAmount()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client only predicts success; tank and held item change on the server, where the
        // hand's whole stack is replaced by one empty bucket.
        if (!level.isClientSide()) {
            generator.getFluidHandler(null).fill(bucket, IFluidHandler.FluidAction.EXECUTE);
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public Class<CoralGeneratorBlockEntity> getBlockEntityClass() {
        return CoralGeneratorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CoralGeneratorBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.CORAL_GENERATOR.get();
    }
}
