/*
 * Checks the coral generator from fuel to stored energy. 100 mB of coral is piped in through the
 * top, and after 150 ticks it has all turned into energy, at the rate the fuel table gives for
 * coral, with the tank empty. The storage refuses energy pushed in from outside. Using a coral
 * bucket on the block then fills the tank with a full 1000 mB and gives back an empty bucket.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class CoralGeneratorTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void coralBurnsIntoStoredEnergyAndACoralBucketFillsTheTank() {
        ServerLevel level = TestMod.serverLevel();
        level.setBlockAndUpdate(POS, PropulsionBlocks.CORAL_GENERATOR.get().defaultBlockState());
        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, POS, Direction.UP);
        assertEquals(100, tank.fill(new FluidStack(PropulsionFluids.CORAL.get(), 100), IFluidHandler.FluidAction.EXECUTE));
        for (int i = 0; i < 150; i++)
            level.tick();
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, Direction.UP);
        // The expected total comes from the fuel table, so 150 ticks must be enough to burn all
        // 100 mB.
        assertEquals(100 * CoralGeneratorFuelManager.getProperties(PropulsionFluids.CORAL.get()).fePerMb(), energy.getEnergyStored());
        assertTrue(tank.getFluidInTank(0).isEmpty());
        // receiveEnergy returns the amount accepted, so 0 shows that the storage is charged only
        // by burning.
        assertEquals(0, energy.receiveEnergy(100, false), "energy only comes from coral");

        ServerPlayer player = new ServerPlayer(level, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(PropulsionItems.CORAL_BUCKET.get()));
        level.getBlockState(POS).useItemOn(player.getItemInHand(InteractionHand.MAIN_HAND), level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.WEST, POS, false));
        assertEquals(1000, tank.getFluidInTank(0).getAmount());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).is(Items.BUCKET));
    }
}
