package dev.dorbeno.propulsionsimulated.content.platinum;

import com.simibubi.create.foundation.block.IBE;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The coral generator: burns coral from its tank into stored FE. FACING is the horizontal way its
 * front looks.
 */
public class CoralGeneratorBlock extends Block implements IBE<CoralGeneratorBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CoralGeneratorBlock(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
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
