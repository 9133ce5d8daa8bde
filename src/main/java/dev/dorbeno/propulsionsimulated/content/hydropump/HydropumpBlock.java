/*
 * Adds six boolean state properties, one per direction, to Create's pump block and points it at
 * this mod's hydropump block entity type. updateConnections recomputes them from the neighbours
 * and returns the state for the caller to set.
 */
package dev.dorbeno.propulsionsimulated.content.hydropump;

import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.pump.PumpBlockEntity;

import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * A pump driven by its own energy instead of rotation. Each side off the flow axis records whether
 * a neighbour offers energy there, since only those sides take energy.
 */
public class HydropumpBlock extends PumpBlock {
    /**
     * Keyed by Direction, with each property named after its side, so the state holds north, south
     * and so on as booleans.
     */
    public static final Map<Direction, BooleanProperty> ENERGY_CONNECTIONS = new EnumMap<>(Direction.class);

    static {
        for (Direction side : Direction.values()) {
            ENERGY_CONNECTIONS.put(side, BooleanProperty.create(side.getName()));
        }
    }

    public HydropumpBlock(Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        // Every side starts unconnected; real values come only from updateConnections.
        for (BooleanProperty connection : ENERGY_CONNECTIONS.values()) {
            state = state.setValue(connection, false);
        }
        registerDefaultState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The parent's properties, FACING among them, are kept and these six are added after them.
        builder.add(ENERGY_CONNECTIONS.values().toArray(BooleanProperty[]::new));
    }

    @Override
    public BlockEntityType<? extends PumpBlockEntity> getBlockEntityType() {
        return PropulsionBlockEntities.HYDROPUMP_BLOCK_ENTITY.get();
    }

    /**
     * Recomputes the energy connection of every side from the neighbours. States are shared
     * instances, so the same state comes back when nothing changed.
     */
    public static BlockState updateConnections(BlockState state, Level level, BlockPos pos) {
        // A state of any other block is handed back untouched.
        if (!(state.getBlock() instanceof HydropumpBlock)) {
            return state;
        }
        Direction.Axis flowAxis = state.getValue(FACING).getAxis();
        for (Direction side : Direction.values()) {
            // Sides on the flow axis never connect: facing north gives axis Z, so north and south
            // stay false whatever lies there, while east, west, up and down are true only if the
            // neighbour exposes an energy handler on the face toward the pump.
            boolean connected = side.getAxis() != flowAxis
                    && level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(side), side.getOpposite()) != null;
            state = state.setValue(ENERGY_CONNECTIONS.get(side), connected);
        }
        return state;
    }
}
