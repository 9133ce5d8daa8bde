/*
 * Tests the two fuelled thrusters: the ion thruster, which draws forge energy, and the solid fuel
 * thruster, which burns items. Each needs both a redstone signal and fuel before getCurrentThrust
 * rises above zero. Energy and items can be supplied through the capabilities of any member of a
 * 2x2x2 multiblock. The solid fuel thruster also takes items clicked in by hand and, with its
 * hatch open, pulls fuel from a chest. The ion test also ties thrust to air pressure: full at
 * pressure 0 and a fifth at pressure 1.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

class FuelledThrusterTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * An upward ion thruster, used for every ion placement so the server and client copies match.
     */
    static BlockState ion() {
        return PropulsionBlocks.ION_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP);
    }

    @Test
    void aClientCopyOfAnIonThrusterStopsThrustingWhenTheServersEnergyRunsOut() {
        ServerLevel level = TestMod.serverLevel();
        TestMod.joinLocalPlayer(level, 0);
        TestMod.place(level, POS, ion());
        // The client copy is checked after a server tick. With a signal but no energy, its thrust
        // stays 0.
        IonThrusterBlockEntity client = TestMod.place(Minecraft.getInstance().level, POS, ion());
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertEquals(0, client.getCurrentThrust());

        // 100 FE at 40 FE a tick leaves 20 FE after two ticks, and thrust still shows. The third
        // tick cannot pay a full 40, so the client's thrust drops to 0.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, Direction.NORTH).receiveEnergy(100, false);
        level.tick();
        level.tick();
        assertTrue(client.getCurrentThrust() > 0, "20 FE are left at 40 FE a tick");
        level.tick();
        assertEquals(0, client.getCurrentThrust());
    }

    @Test
    void anIonThrusterHasItsFullThrustInVacuumAndAFifthAtPressureOne() {
        ServerLevel level = TestMod.serverLevel();
        IonThrusterBlockEntity ion = TestMod.place(level, POS, ion());
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, Direction.NORTH).receiveEnergy(1000, false);
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(POS);

        // Each physicsTick adds one impulse, so index 0 is the vacuum tick and index 1 the
        // pressure-one tick.
        DimensionPhysicsData.setAirPressure(level, 0);
        ship.physicsTick(ThrusterForceTest.DT);
        DimensionPhysicsData.setAirPressure(level, 1);
        ship.physicsTick(ThrusterForceTest.DT);
        // The vacuum impulse is 250 times getThrustUnitsPerPn times DT (0.05), along +y because
        // the thruster faces up. At pressure 1 the impulse is 0.2 of that.
        double full = 250 * ion.getThrustUnitsPerPn() * ThrusterForceTest.DT;
        assertEquals(full, ship.impulses().get(0).impulse().y(), 1e-6);
        assertEquals(0.2 * full, ship.impulses().get(1).impulse().y(), 1e-6);
    }

    @Test
    void feGivenAtAMemberOfAnIonCubeGivesThrustOnASignal() {
        ServerLevel level = TestMod.serverLevel();
        // Energy goes into the far-corner member at (1,1,1) and the signal sits beside another
        // member, yet the block at the origin reports thrust, so both are shared across the cube.
        ThrusterForceTest.placeCube(level, POS, ion());
        level.tick();
        level.getCapability(Capabilities.EnergyStorage.BLOCK, POS.offset(1, 1, 1), Direction.NORTH).receiveEnergy(1000, false);
        level.setBlockAndUpdate(POS.offset(2, 1, 1), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(((IonThrusterBlockEntity) level.getBlockEntity(POS)).getCurrentThrust() > 0);
    }

    @Test
    void coalClickedIntoAMemberOfASolidFuelCubeLightsOnASignalAndDropsWhenTheControllerBreaks() {
        ServerLevel level = TestMod.serverLevel();
        // The cube runs from POS.west() to POS.offset(0,1,1), so POS, where useHeld clicks, is a
        // member rather than the controller.
        ThrusterForceTest.placeCube(level, POS.west(),
                PropulsionBlocks.SOLID_FUEL_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        level.tick();
        // Two coal go in through that member. One starts burning once the signal is placed and the
        // other stays stored.
        ThrusterInteractionTest.useHeld(level, new ServerPlayer(level, 0), new ItemStack(Items.COAL, 2));
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertTrue(((SolidFuelThrusterBlockEntity) level.getBlockEntity(POS.west())).getCurrentThrust() > 0);

        // Breaking the controller drops only the unburned coal, as the one item entity in the
        // level.
        level.removeBlock(POS.west(), false);
        ItemStack dropped = ((ItemEntity) level.getEntities().get(0)).getItem();
        assertTrue(dropped.is(Items.COAL), "the coal not yet burning drops");
        assertEquals(1, dropped.getCount());
    }

    @Test
    void automationFeedsFuelButNoOtherItemIntoASolidFuelThruster() {
        ServerLevel level = TestMod.serverLevel();
        SolidFuelThrusterBlockEntity solid = TestMod.place(level, POS,
                PropulsionBlocks.SOLID_FUEL_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        IItemHandler slots = level.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.NORTH);
        // Slot 1 returns a stick whole and takes coal with nothing left over.
        assertEquals(1, slots.insertItem(1, new ItemStack(Items.STICK), false).getCount());
        assertTrue(slots.insertItem(1, new ItemStack(Items.COAL), false).isEmpty());
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertTrue(solid.getCurrentThrust() > 0);
    }

    @Test
    void coalClickedInBurnsOnceLitAndAnOpenHatchRefuelsFromAChestUntilItIsEmpty() {
        ServerLevel level = TestMod.serverLevel();
        SolidFuelThrusterBlockEntity solid = TestMod.place(level, POS,
                PropulsionBlocks.SOLID_FUEL_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        ServerPlayer player = new ServerPlayer(level, 0);
        ItemStack stick = new ItemStack(Items.STICK);
        // A stick is passed on to the block's default interaction and stays in hand, while coal is
        // consumed.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, ThrusterInteractionTest.useHeld(level, player, stick));
        assertEquals(1, stick.getCount());
        ItemStack coal = new ItemStack(Items.COAL);
        assertEquals(ItemInteractionResult.CONSUME, ThrusterInteractionTest.useHeld(level, player, coal));
        assertTrue(coal.isEmpty());
        // Stored fuel without a signal does not light.
        level.tick();
        assertEquals(0, solid.getCurrentThrust(), "unlit");
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        level.tick();
        assertTrue(solid.getCurrentThrust() > 0);

        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
        // The wrench on the top face opens the hatch, after which the chest placed to the west
        // feeds the thruster.
        AllItems.WRENCH.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, new ItemStack(AllItems.WRENCH), hit));
        ChestBlockEntity chest = TestMod.place(level, POS.west(), Blocks.CHEST.defaultBlockState());
        chest.setItem(5, new ItemStack(Items.COAL));
        // After 2000 ticks the first coal has burned out and the chest's coal has been drawn in
        // and is burning. After 1600 more, with nothing left to feed it, thrust is 0.
        for (int tick = 0; tick < 2000; tick++)
            level.tick();
        assertTrue(solid.getCurrentThrust() > 0, "the chest's coal burns after the first");
        assertTrue(chest.getItem(5).isEmpty());
        for (int tick = 0; tick < 1600; tick++)
            level.tick();
        assertEquals(0, solid.getCurrentThrust());
    }
}
