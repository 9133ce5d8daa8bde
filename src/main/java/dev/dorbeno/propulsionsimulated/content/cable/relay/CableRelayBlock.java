package dev.dorbeno.propulsionsimulated.content.cable.relay;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A relay on a cable line, carrying power and an analog redstone signal. POWERED shows whether a
 * signal passes through it.
 */
public class CableRelayBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public CableRelayBlock(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(POWERED);
    }
}
