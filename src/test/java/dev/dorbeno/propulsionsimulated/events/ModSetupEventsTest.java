package dev.dorbeno.propulsionsimulated.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.Create;
import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.wing.WingBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import java.lang.reflect.Method;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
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
    void wingsAttachAcrossTheirNormalOnlyAndOtherBlocksPass() throws Exception {
        ServerLevel level = TestMod.serverLevel();
        Method check = ModSetupEvents.class.getDeclaredMethod("wingAttachment", BlockState.class, Level.class, BlockPos.class, Direction.class);
        check.setAccessible(true);
        BlockState wing = PropulsionBlocks.SYM_COPYCAT_WING.get().defaultBlockState().setValue(WingBlock.FACING, Direction.UP);
        assertEquals(BlockMovementChecks.CheckResult.FAIL, check.invoke(null, wing, level, BlockPos.ZERO, Direction.DOWN));
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS, check.invoke(null, wing, level, BlockPos.ZERO, Direction.EAST));
        assertEquals(BlockMovementChecks.CheckResult.SUCCESS, check.invoke(null, wing, level, BlockPos.ZERO, Direction.NORTH));
        assertEquals(BlockMovementChecks.CheckResult.PASS, check.invoke(null, Blocks.STONE.defaultBlockState(), level, BlockPos.ZERO, Direction.UP));
        assertEquals(false, BlockMovementChecks.isBlockAttachedTowards(wing, level, BlockPos.ZERO, Direction.UP), "the check is registered");
    }

    @Test
    void platinumTanksUseCreatesFluidTankStorage() {
        TestMod.boot();
        MountedFluidStorageType<?> fluidTank = CreateBuiltInRegistries.MOUNTED_FLUID_STORAGE_TYPE.get(Create.asResource("fluid_tank"));
        assertNotNull(fluidTank);
        assertSame(fluidTank, MountedFluidStorageType.REGISTRY.get(PropulsionBlocks.PLATINUM_FLUID_TANK.get()));
        assertSame(fluidTank, MountedFluidStorageType.REGISTRY.get(PropulsionBlocks.PLATINUM_FLUID_VESSEL.get()));
    }
}
