/*
 * Runs both burner kinds in a test level and checks the heat state and what a boiler above them
 * would read. The solid burner is fed coal through the block's use action. The liquid burner is
 * filled with hydrazine through its fluid capability. Each then burns until it goes out. The
 * shared helpers read the boiler heat and advance the level by a number of ticks. The heat-config
 * flags are static, so each change is undone in a finally block so that later tests see the
 * defaults.
 */
package dev.dorbeno.propulsionsimulated.content.burner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.api.boiler.BoilerHeater;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class BurnerTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /** What a boiler above the burner at pos reads. */
    static float heat(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return BoilerHeater.REGISTRY.get(state.getBlock()).getHeat(level, pos, state);
    }

    /**
     * Ticks the whole level, then returns the HEAT_LEVEL of the block at POS only, whatever
     * position the caller is working with.
     */
    static HeatLevel ticked(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++)
            level.tick();
        return level.getBlockState(POS).getValue(BlazeBurnerBlock.HEAT_LEVEL);
    }

    @Test
    void aSolidBurnerBurnsCoalForItsBurnTimeAndHeatsABoiler() {
        ServerLevel level = TestMod.serverLevel();
        level.setBlockAndUpdate(POS, PropulsionBlocks.SOLID_BURNER.get().defaultBlockState());
        ServerPlayer player = new ServerPlayer(level, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COAL));
        level.getBlockState(POS).useItemOn(player.getItemInHand(InteractionHand.MAIN_HAND), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty(), "the coal went in");
        // insertItem returns what it could not take, so a count of 1 means the single stick was
        // refused.
        assertEquals(1, level.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.UP)
                .insertItem(0, new ItemStack(Items.STICK), false).getCount(), "a stick is no fuel");

        // One tick is enough to light the coal that is already inside.
        assertEquals(HeatLevel.KINDLED, ticked(level, 1));
        assertEquals(1, heat(level, POS));
        PropulsionConfig.BURNERS_HEAT_STEAM_ENGINES.set(false);
        try {
            // With BURNERS_HEAT_STEAM_ENGINES off, a lit burner gives no heat.
            assertEquals(-1, heat(level, POS));
        } finally {
            PropulsionConfig.BURNERS_HEAT_STEAM_ENGINES.set(true);
        }
        // 1 + 1598 = 1599 ticks in, the coal is nearly spent and the burner shows FADING while
        // still heating.
        assertEquals(HeatLevel.FADING, ticked(level, 1598));
        assertEquals(1, heat(level, POS));
        // The 1600th tick uses up the last of the coal's burn time.
        assertEquals(HeatLevel.NONE, ticked(level, 1), "out after 1600 ticks");
        assertEquals(-1, heat(level, POS));

        // Two blocks up, so the lit-state checks at POS are not disturbed.
        BlockPos seething = POS.above(2);
        level.setBlockAndUpdate(seething, PropulsionBlocks.SOLID_BURNER.get().defaultBlockState()
                .setValue(BlazeBurnerBlock.HEAT_LEVEL, HeatLevel.SEETHING));
        // A SEETHING burner reads as ordinary heat unless the superheat flag is on.
        assertEquals(1, heat(level, seething));
        PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.set(true);
        try {
            assertEquals(2, heat(level, seething));
        } finally {
            PropulsionConfig.BURNERS_SUPERHEAT_STEAM_ENGINES.set(false);
        }
    }

    @Test
    void aLiquidBurnerBurnsHydrazinePipedIntoItsTankAtItsRate() {
        ServerLevel level = TestMod.serverLevel();
        level.setBlockAndUpdate(POS, PropulsionBlocks.LIQUID_BURNER.get().defaultBlockState());
        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, POS, Direction.DOWN);
        // fill returns the amount accepted, so 0 means water was refused outright.
        assertEquals(0, tank.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE), "water is no fuel");
        assertEquals(100, tank.fill(new FluidStack(PropulsionFluids.HYDRAZINE.get(), 100), IFluidHandler.FluidAction.EXECUTE));

        assertEquals(HeatLevel.KINDLED, ticked(level, 4));
        // At 0.25 mB a tick, four ticks use 1 mB: 100 − 1 = 99.
        assertEquals(99, tank.getFluidInTank(0).getAmount(), "0.25 mB a tick");
        assertEquals(1, heat(level, POS));
        // 4 + 200 = 204 ticks in, with about 49 mB left, the flame is FADING.
        assertEquals(HeatLevel.FADING, ticked(level, 200));
        // 204 + 196 = 400 ticks, which is 100 mB / 0.25 mB a tick, so the tank is drained and the
        // burner is out.
        assertEquals(HeatLevel.NONE, ticked(level, 196));
        assertTrue(tank.getFluidInTank(0).isEmpty());
    }
}
