/*
 * Drives the super bucket and the coral bucket in a server level, with a player looking straight
 * down. Using the super bucket on a source selects that fluid without draining the source; the
 * foil glint and the last tooltip line show the selection. The selection then fills a fluid tank
 * through onItemUseFirst and places a source where the reach ray ends. A sneaking use clears it.
 * The second test pours the custom coral fluid with the coral bucket and shows the super bucket
 * copying and placing it as it does water.
 */
package dev.dorbeno.propulsionsimulated.content.super_bucket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.assemblerstick.item.ModItems;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SuperBucketTest {
    @Test
    void itCopiesASourceFillsTanksPlacesSourcesAndClears() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = new ServerPlayer(level, 0);
        ItemStack bucket = new ItemStack(ModItems.SUPER_BUCKET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bucket);
        BlockPos water = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(water, Blocks.WATER.defaultBlockState());
        // A pitch of 90 looks straight down, so from y=66 the use ray reaches the water source at
        // y=64.
        player.setPos(0.5, 66, 0.5);
        player.setXRot(90);

        bucket.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(bucket.getItem().isFoil(bucket));
        List<Component> tooltip = new ArrayList<>();
        bucket.getItem().appendHoverText(bucket, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        // Only the last tooltip line is checked for the fluid name, so any lines added before it
        // do not matter.
        assertTrue(tooltip.get(tooltip.size() - 1).getString().contains("water"), tooltip.toString());
        assertTrue(level.getBlockState(water).is(Blocks.WATER), "copying never drains the source");

        BlockPos tankPos = new BlockPos(5, 64, 0);
        level.setBlockAndUpdate(tankPos, PropulsionBlocks.PLATINUM_FLUID_TANK.get().defaultBlockState());
        UseOnContext onTank = new UseOnContext(level, player, InteractionHand.MAIN_HAND, bucket,
                new BlockHitResult(Vec3.atCenterOf(tankPos), Direction.UP, tankPos, false));
        // The player stands above the tank for both clicks. The empty tank ends with 2000, which
        // is 1000 per click, and neither click uses up the selection.
        player.setPos(5.5, 70, 0.5);
        bucket.getItem().onItemUseFirst(bucket, onTank);
        bucket.getItem().onItemUseFirst(bucket, onTank);
        IFluidHandler tank = level.getCapability(Capabilities.FluidHandler.BLOCK, tankPos, Direction.UP);
        assertEquals(2000, tank.getFluidInTank(0).getAmount());
        assertTrue(bucket.getItem().isFoil(bucket), "filling leaves the selection");

        // With no block hit below, the source goes at the ray's end, block y=63 under a player at
        // y=66.
        player.setPos(20.5, 66, 20.5);
        bucket.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(level.getFluidState(new BlockPos(20, 63, 20)).is(Fluids.WATER), "a source is placed where the 4.5-block ray ends");

        // A sneaking use clears the selection, which removes the glint.
        player.setShiftKeyDown(true);
        bucket.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertFalse(bucket.getItem().isFoil(bucket));
    }

    @Test
    void theCoralBucketPlacesCoralWhichTheSuperBucketCopiesAndPlaces() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = new ServerPlayer(level, 0);
        // The stone at y=63 gives the coral bucket a surface, so from y=64 looking down the fluid
        // lands in the block just above it.
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64, 0.5);
        player.setXRot(90);
        ItemStack coral = new ItemStack(PropulsionItems.CORAL_BUCKET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, coral);
        // Pouring returns an empty vanilla bucket as the use result.
        assertTrue(coral.getItem().use(level, player, InteractionHand.MAIN_HAND).getObject().is(Items.BUCKET));
        assertTrue(level.getFluidState(new BlockPos(0, 64, 0)).is(PropulsionFluids.CORAL.get()), "poured on the stone");

        ItemStack bucket = new ItemStack(ModItems.SUPER_BUCKET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bucket);
        // The first use copies the coral source just poured. After the move to x=10.5, with no
        // block in reach, the second use places coral at y=63, the same ray end as for water.
        bucket.getItem().use(level, player, InteractionHand.MAIN_HAND);
        player.setPos(10.5, 66, 0.5);
        bucket.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(level.getFluidState(new BlockPos(10, 63, 0)).is(PropulsionFluids.CORAL.get()));
    }
}
