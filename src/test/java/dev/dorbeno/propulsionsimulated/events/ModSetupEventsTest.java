package dev.dorbeno.propulsionsimulated.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.wing.WingBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class ModSetupEventsTest {
    static float heat(ServerLevel level, BlazeBurnerBlock.HeatLevel heatLevel) {
        BlockState state = PropulsionBlocks.SOLID_BURNER.get().defaultBlockState().setValue(BlazeBurnerBlock.HEAT_LEVEL, heatLevel);
        return BoilerHeater.REGISTRY.get(PropulsionBlocks.SOLID_BURNER.get()).getHeat(level, BlockPos.ZERO, state);
    }

    @Test
    void burnersHeatSteamEnginesAsConfigured() {
        ServerLevel level = TestMod.serverLevel();
        assertNotNull(BoilerHeater.REGISTRY.get(PropulsionBlocks.LIQUID_BURNER.get()));
        PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.set(true);
        try {
            assertEquals(2, heat(level, BlazeBurnerBlock.HeatLevel.SEETHING));
            PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.set(false);
            assertEquals(1, heat(level, BlazeBurnerBlock.HeatLevel.SEETHING));
            assertEquals(1, heat(level, BlazeBurnerBlock.HeatLevel.FADING));
            assertEquals(-1, heat(level, BlazeBurnerBlock.HeatLevel.NONE));
            PropulsionConfig.BURNERS_HEAT_STEAM_ENGINES.set(false);
            assertEquals(-1, heat(level, BlazeBurnerBlock.HeatLevel.SEETHING));
        } finally {
            PropulsionConfig.BURNERS_HEAT_STEAM_ENGINES.set(true);
            PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.set(false);
        }
    }

    @Test
    void wingsAttachAcrossTheirNormalOnly() {
        ServerLevel level = TestMod.serverLevel();
        BlockState wing = PropulsionBlocks.SYM_COPYCAT_WING.get().defaultBlockState().setValue(WingBlock.FACING, Direction.UP);
        assertFalse(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.DOWN));
        assertTrue(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.EAST));
        assertTrue(BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.NORTH));
    }
}
