package dev.dorbeno.propulsionsimulated.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.Create;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.api.contraption.storage.fluid.MountedFluidStorageType;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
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
