/*
 * Covers clicking items into and out of thrusters: vector cores, hush kits and dyes. Both helpers
 * aim at the top face of the block at POS. useHeld goes through useItemOn with the stack in the
 * main hand, and useEmpty goes through useWithoutItem with an empty hand, returning the installed
 * item to inventory slot 0. A core takes one item from the stack, moves the impulse to the ship's
 * centre of mass and wears with its output. A hush kit mutes every member of a multiblock, and a
 * dye swaps with the one before it.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ThrusterInteractionTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * The stack goes into the main hand first, so the block sees the same object useItemOn
     * receives and shrinks it in place.
     */
    static ItemInteractionResult useHeld(ServerLevel level, ServerPlayer player, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return level.getBlockState(POS).useItemOn(held, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
    }

    static void useEmpty(ServerLevel level, ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        level.getBlockState(POS).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false));
    }

    @Test
    void aVectorCoreInstallsCentresTheForceWearsAndComesBackOut() {
        ServerLevel level = TestMod.serverLevel();
        VectorThrusterBlockEntity thruster = TestMod.place(level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        level.setBlockAndUpdate(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(POS);
        // The centre of mass is set away from the thruster, so a centred impulse point differs
        // from the block's own point.
        ship.getMassTracker().getCenterOfMass().set(3, 60, 3);
        ServerPlayer player = new ServerPlayer(level, 0);

        ItemStack cores = new ItemStack(PropulsionItems.VECTOR_CORE.get(), 2);
        // Installing takes one core from a stack of two.
        assertEquals(ItemInteractionResult.CONSUME, useHeld(level, player, cores));
        assertEquals(1, cores.getCount());
        assertTrue(PropulsionCoreBehaviour.isActive(thruster));
        // Even in creative, a second core is refused while one is installed, so the count stays 1.
        player.setGameMode(GameType.CREATIVE);
        useHeld(level, player, cores);
        assertEquals(1, cores.getCount(), "a core is already installed");

        level.tick();
        ship.physicsTick(0.05);
        // With a core active, the impulse acts at the ship's centre of mass rather than at the
        // thruster.
        assertEquals(ship.getMassTracker().getCenterOfMass(), ship.impulses().get(0).point());

        // The output is raised to 1000 only for these 40 ticks and restored in finally, so a
        // failure cannot carry the value into other tests. At 1000 the core wears 2 points in 40
        // ticks, one point per 20 ticks.
        double rated = PropulsionConfig.VECTOR_CORE_OUTPUT_PN.get();
        PropulsionConfig.VECTOR_CORE_OUTPUT_PN.set(1000.0);
        try {
            for (int i = 0; i < 40; i++)
                level.tick();
        } finally {
            PropulsionConfig.VECTOR_CORE_OUTPUT_PN.set(rated);
        }
        // An empty-hand click puts the core back in inventory slot 0 with its wear kept.
        useEmpty(level, player);
        ItemStack removed = player.getInventory().getItem(0);
        assertTrue(removed.is(PropulsionItems.VECTOR_CORE.get()));
        assertEquals(2, removed.getDamageValue(), "40 ticks at the rated output wear 2 points");
        assertFalse(PropulsionCoreBehaviour.isInstalled(thruster));
    }

    @Test
    void aHushKitMufflesEveryMemberOfItsMultiblock() {
        ServerLevel level = TestMod.serverLevel();
        // In the 2x2x2 cube POS is the controller, and the member to its east starts at full
        // volume.
        ThrusterForceTest.placeCube(level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        level.tick();
        BlockEntity controller = level.getBlockEntity(POS);
        BlockEntity member = level.getBlockEntity(POS.east());
        assertEquals(1f, SoundMufflerBehaviour.getVolumeMultiplier(member));

        ServerPlayer player = new ServerPlayer(level, 0);
        ItemStack kit = new ItemStack(PropulsionItems.HUSH_KIT.get());
        // The kit clicked on the controller is used up and muffles controller and member alike.
        // Taking it back restores the member to 1.
        useHeld(level, player, kit);
        assertTrue(kit.isEmpty());
        assertEquals(SoundMufflerBehaviour.MUFFLED_VOLUME, SoundMufflerBehaviour.getVolumeMultiplier(controller));
        assertEquals(SoundMufflerBehaviour.MUFFLED_VOLUME, SoundMufflerBehaviour.getVolumeMultiplier(member));

        useEmpty(level, player);
        assertTrue(player.getInventory().getItem(0).is(PropulsionItems.HUSH_KIT.get()));
        assertEquals(1f, SoundMufflerBehaviour.getVolumeMultiplier(member));
    }

    @Test
    void aClickWithAStickAndAnEmptyOffHandKeepsTheCore() {
        ServerLevel level = TestMod.serverLevel();
        VectorThrusterBlockEntity thruster = TestMod.place(level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        ServerPlayer player = new ServerPlayer(level, 0);
        useHeld(level, player, new ItemStack(PropulsionItems.VECTOR_CORE.get()));

        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false);
        // A stick passes on to the default interaction, and neither that interaction with the
        // stick still held nor an empty off-hand click removes the core.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, useHeld(level, player, new ItemStack(Items.STICK)));
        level.getBlockState(POS).useWithoutItem(level, player, hit);
        level.getBlockState(POS).useItemOn(ItemStack.EMPTY, level, player, InteractionHand.OFF_HAND, hit);
        assertTrue(PropulsionCoreBehaviour.isInstalled(thruster));
    }

    @Test
    void dyesApplySwapAndComeOffButOthersAreRefused() {
        ServerLevel level = TestMod.serverLevel();
        VectorThrusterBlockEntity thruster = TestMod.place(level, POS, ThrusterForceTest.vectorThruster(Direction.UP));
        ServerPlayer player = new ServerPlayer(level, 0);

        // The dye is used up and its registry id is stored as a string.
        ItemStack red = new ItemStack(Items.RED_DYE);
        useHeld(level, player, red);
        assertTrue(red.isEmpty());
        assertEquals("minecraft:red_dye", thruster.getDyeId());

        // A new dye replaces the old one, which returns to inventory slot 0.
        useHeld(level, player, new ItemStack(Items.BLUE_DYE));
        assertEquals("minecraft:blue_dye", thruster.getDyeId());
        assertTrue(player.getInventory().getItem(0).is(Items.RED_DYE), "the old dye comes back");

        // Items other than dyes are passed on and leave the colour alone.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, useHeld(level, player, new ItemStack(Items.STICK)));
        assertEquals("minecraft:blue_dye", thruster.getDyeId());

        // An empty-hand click removes the dye, so getDyeId is null.
        useEmpty(level, player);
        assertNull(thruster.getDyeId());
    }
}
