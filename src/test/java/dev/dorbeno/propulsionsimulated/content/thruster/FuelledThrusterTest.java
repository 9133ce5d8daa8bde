package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class FuelledThrusterTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    @Test
    void anIonThrusterPushesOnlyWhilePoweredAndKeepsItsCharge() {
        ServerLevel level = TestMod.serverLevel();
        IonThrusterBlockEntity ion = TestMod.place(level, POS,
                PropulsionBlocks.ION_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertEquals(0, ion.getCurrentThrust());

        assertEquals(100, level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, Direction.NORTH).receiveEnergy(100, false));
        assertTrue(ion.getCurrentThrust() > 0);
        level.tick();
        level.tick();
        assertEquals(20, level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, null).getEnergyStored(), "full throttle draws 40 FE a tick");
        level.tick();
        assertEquals(0, ion.getCurrentThrust());

        CompoundTag saved = new CompoundTag();
        saved.putInt("EnergyStored", 500);
        saved.putInt("RedstoneInput", 6);
        ion.loadWithComponents(saved, level.registryAccess());
        CompoundTag reloaded = ion.saveWithoutMetadata(level.registryAccess());
        assertEquals(500, reloaded.getInt("EnergyStored"));
        assertEquals(6, reloaded.getInt("RedstoneInput"));
        assertEquals(0.4f, ion.getThrottle(), 1e-6);
    }

    @Test
    void aSolidFuelThrusterBurnsOnceLitAndKeepsItsBurn() {
        ServerLevel level = TestMod.serverLevel();
        SolidFuelThrusterBlockEntity solid = TestMod.place(level, POS,
                PropulsionBlocks.SOLID_FUEL_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        solid.setFuelStack(new ItemStack(Items.COAL, 2));
        level.tick();
        assertEquals(0, solid.getCurrentThrust(), "unlit");

        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        level.removeBlock(POS.east(), false);
        level.tick();
        assertTrue(solid.getCurrentThrust() > 0, "keeps burning after the signal goes");
        assertEquals(1, solid.saveWithoutMetadata(level.registryAccess()).getCompound("Fuel").getInt("count"), "one coal was burnt");

        CompoundTag saved = solid.saveWithoutMetadata(level.registryAccess());
        assertEquals(1599, saved.getInt("BurnTime"));
        assertEquals(1600, saved.getInt("TotalBurnTicks"));
        saved.putBoolean("HatchOpen", true);
        saved.putInt("BurnTime", 0);
        solid.loadWithComponents(saved, level.registryAccess());
        assertEquals(0, solid.getCurrentThrust());
        assertTrue(solid.saveWithoutMetadata(level.registryAccess()).getBoolean("HatchOpen"));
        assertEquals(1, solid.saveWithoutMetadata(level.registryAccess()).getCompound("Fuel").getInt("count"), "the fuel stack is saved");
    }
}
