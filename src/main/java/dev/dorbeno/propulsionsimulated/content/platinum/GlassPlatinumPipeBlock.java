/*
 * Glass variant of the platinum fluid pipe: it is tied to its own block entity type, but reverts
 * to, clones as and is charged in schematics as the regular platinum pipe.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.StraightPipeBlockEntity;
import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

public class GlassPlatinumPipeBlock extends GlassFluidPipeBlock {
    public GlassPlatinumPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockEntityType<? extends StraightPipeBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.GLASS_PLATINUM_PIPE_BLOCK_ENTITY.get();
    }

    public BlockState toRegularPipe(LevelAccessor world, BlockPos pos, BlockState state) {
        PlatinumPipeBlock regularPipe = PropulsionBlocks.PLATINUM_PIPE.get();
        // The stored axis has no sign, so the positive direction along it is the facing handed to
        // the regular pipe's connection update.
        Direction facing = Direction.get(Direction.AxisDirection.POSITIVE, state.getValue(AXIS));
        // Starts from the regular pipe's straight state on the same axis and lets updateBlockState
        // work out its connections at pos.
        return regularPipe.updateBlockState(regularPipe.getAxisState(state.getValue(AXIS)), facing, null, world, pos);
    }

    /**
     * Pick-block gives the regular platinum pipe item rather than one for this block.
     */
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        return new ItemStack(PropulsionBlocks.PLATINUM_PIPE.get());
    }

    public ItemRequirement getRequiredItems(BlockState state, BlockEntity be) {
        // Schematic placement asks for the regular platinum pipe, taken from its default state
        // along with the block entity.
        return ItemRequirement.of(PropulsionBlocks.PLATINUM_PIPE.get().defaultBlockState(), be);
    }
}
