/*
 * Builds a line of blocks: a coral generator at x=0, cable relays at x=1..3 and an ion thruster at
 * x=4. It checks that the relays carry both energy and a redstone signal. Energy is tested first:
 * the generator burns 100 mB of coral, and after 150 ticks every unit must sit in the thruster
 * with none left behind. An analog lever beside the first relay then drives the signal. The
 * thruster's saved RedstoneInput and each relay's POWERED state must follow the lever, including
 * when it is removed.
 */
package dev.dorbeno.propulsionsimulated.content.cable.relay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorFuelManager;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

class CableRelayTest {
    static final BlockPos GENERATOR = new BlockPos(0, 64, 0);
    static final BlockPos THRUSTER = new BlockPos(4, 64, 0);
    /**
     * Diagonal to the generator and beside the relay at x=1, so the signal can reach the chain
     * only through that relay.
     */
    static final BlockPos LEVER = new BlockPos(1, 64, 1);

    @Test
    void threeRelaysCarryAGeneratorsEnergyAndALeversSignalToAnIonThruster() {
        ServerLevel level = TestMod.serverLevel();
        level.setBlockAndUpdate(GENERATOR, PropulsionBlocks.CORAL_GENERATOR.get().defaultBlockState());
        for (int x = 1; x <= 3; x++)
            level.setBlockAndUpdate(new BlockPos(x, 64, 0), PropulsionBlocks.CABLE_RELAY.get().defaultBlockState());
        IonThrusterBlockEntity ion = TestMod.place(level, THRUSTER, PropulsionBlocks.ION_THRUSTER.get().defaultBlockState());
        level.getCapability(Capabilities.FluidHandler.BLOCK, GENERATOR, null)
                .fill(new FluidStack(PropulsionFluids.CORAL.get(), 100), IFluidHandler.FluidAction.EXECUTE);
        for (int i = 0; i < 150; i++)
            level.tick();
        // The expected energy is derived from the fuel table rather than a fixed number, so it
        // stays correct if fePerMb changes. Equality proves that nothing was lost along three
        // hops.
        assertEquals(100 * CoralGeneratorFuelManager.getProperties(PropulsionFluids.CORAL.get()).fePerMb(),
                ion.getEnergyHandler(null).getEnergyStored(), "all of it, without loss");
        assertEquals(0, level.getCapability(Capabilities.EnergyStorage.BLOCK, GENERATOR, null).getEnergyStored());

        level.setBlockAndUpdate(LEVER, AllBlocks.ANALOG_LEVER.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level, 0);
        // Nine uses of the lever give a signal strength of 9, which the thruster must receive
        // unchanged at the far end.
        for (int i = 0; i < 9; i++)
            level.getBlockState(LEVER).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(LEVER), Direction.UP, LEVER, false));
        assertEquals(9, ion.saveWithoutMetadata(level.registryAccess()).getInt("RedstoneInput"));
        for (int x = 1; x <= 3; x++)
            assertTrue(level.getBlockState(new BlockPos(x, 64, 0)).getValue(CableRelayBlock.POWERED));

        level.removeBlock(LEVER, false);
        assertEquals(0, ion.saveWithoutMetadata(level.registryAccess()).getInt("RedstoneInput"));
        // Checking the middle relay shows that the unpowering reaches past the relay that touches
        // the lever.
        assertFalse(level.getBlockState(new BlockPos(2, 64, 0)).getValue(CableRelayBlock.POWERED));
    }
}
