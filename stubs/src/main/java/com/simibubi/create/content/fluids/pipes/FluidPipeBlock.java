// Stand-in for Create's FluidPipeBlock (not the real class): a pipe with one connection flag per side, kept
// up to date from its neighbours (pipes, pumps and blocks with a fluid handler).
package com.simibubi.create.content.fluids.pipes;

import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.block.IBE;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.capabilities.Capabilities;

public abstract class FluidPipeBlock extends Block implements IBE<FluidPipeBlockEntity>, IWrenchable {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction direction : Direction.values())
            PROPERTY_BY_DIRECTION.put(direction, BooleanProperty.create(direction.getName()));
    }

    public FluidPipeBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false);
        for (BooleanProperty property : PROPERTY_BY_DIRECTION.values())
            state = state.setValue(property, false);
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PROPERTY_BY_DIRECTION.values().toArray(BooleanProperty[]::new)).add(BlockStateProperties.WATERLOGGED);
    }

    @Override
    public Class<FluidPipeBlockEntity> getBlockEntityClass() {
        return FluidPipeBlockEntity.class;
    }

    public BlockState getAxisState(Direction.Axis axis) {
        BlockState state = defaultBlockState();
        for (Direction direction : Direction.values())
            state = state.setValue(PROPERTY_BY_DIRECTION.get(direction), direction.getAxis() == axis);
        return state;
    }

    /**
     * Always false in this stub, which has no brackets to remove; in Create, a pipe with a bracket
     * attached removes that bracket here and returns true.
     */
    public boolean tryRemoveBracket(UseOnContext context) {
        return false;
    }

    public BlockState updateBlockState(BlockState state, Direction preferredDirection, Direction ignore, BlockGetter world, BlockPos pos) {
        int open = 0;
        Direction single = null;
        for (Direction direction : Direction.values()) {
            boolean connected = direction != ignore && canConnectTo(world, pos.relative(direction), direction);
            state = state.setValue(PROPERTY_BY_DIRECTION.get(direction), connected);
            if (connected) {
                open++;
                single = direction;
            }
        }
        if (open == 0)
            return state.setValue(PROPERTY_BY_DIRECTION.get(preferredDirection), true)
                    .setValue(PROPERTY_BY_DIRECTION.get(preferredDirection.getOpposite()), true);
        return open == 1 ? state.setValue(PROPERTY_BY_DIRECTION.get(single.getOpposite()), true) : state;
    }

    private static boolean canConnectTo(BlockGetter world, BlockPos neighbourPos, Direction direction) {
        BlockState neighbour = world.getBlockState(neighbourPos);
        if (neighbour.getBlock() instanceof FluidPipeBlock)
            return true;
        FluidTransportBehaviour transport = FluidTransportBehaviour.get(world, neighbourPos);
        if (transport != null)
            return transport.canHaveFlowToward(neighbour, direction.getOpposite());
        return world instanceof Level level && level.getCapability(Capabilities.FluidHandler.BLOCK, neighbourPos, direction.getOpposite()) != null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        refresh(state, level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moving) {
        refresh(state, level, pos);
    }

    private void refresh(BlockState state, Level level, BlockPos pos) {
        Direction preferred = Direction.UP;
        for (Direction direction : Direction.values())
            if (state.getValue(PROPERTY_BY_DIRECTION.get(direction)))
                preferred = direction;
        BlockState updated = updateBlockState(state, preferred, null, level, pos);
        if (updated != state)
            level.setBlock(pos, updated, 3);
    }
}
