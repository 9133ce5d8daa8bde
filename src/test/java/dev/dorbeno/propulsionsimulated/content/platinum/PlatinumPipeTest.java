/*
 * Tests the platinum pipe in two ways. Server side, a wrench on a straight X-axis pipe must ignore
 * faces on its own axis. On a side face it must swap the pipe to the glass platinum pipe, keeping
 * the axis and still picking as the plain pipe, and a second use must swap it back. Client side,
 * posting a ModifyBakingResult event on the client mod bus must replace the baked models of both
 * pipe blocks with PlatinumPipeModel wrappers.
 */
package dev.dorbeno.propulsionsimulated.content.platinum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.fluids.pipes.GlassFluidPipeBlock;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ModelEvent;
import org.junit.jupiter.api.Test;

class PlatinumPipeTest {
    @Test
    void aWrenchTurnsAPipeIntoGlassOnItsAxisAndBack() {
        ServerLevel level = TestMod.serverLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        PlatinumPipeBlock pipe = PropulsionBlocks.PLATINUM_PIPE.get();
        level.setBlockAndUpdate(pos, pipe.getAxisState(Direction.Axis.X));
        ItemStack wrench = new ItemStack(AllItems.WRENCH);
        // onTop hits the UP face, across the pipe's X axis. onEnd hits EAST, along it.
        UseOnContext onTop = new UseOnContext(level, new ServerPlayer(level, 0), InteractionHand.MAIN_HAND, wrench,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        UseOnContext onEnd = new UseOnContext(level, new ServerPlayer(level, 0), InteractionHand.MAIN_HAND, wrench,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.EAST, pos, false));

        assertEquals(InteractionResult.PASS, AllItems.WRENCH.useOn(onEnd), "a face on the pipe's own axis");
        assertEquals(InteractionResult.SUCCESS, AllItems.WRENCH.useOn(onTop));
        BlockState glass = level.getBlockState(pos);
        assertSame(PropulsionBlocks.GLASS_PLATINUM_PIPE.get(), glass.getBlock());
        assertEquals(Direction.Axis.X, glass.getValue(GlassFluidPipeBlock.AXIS));
        // Picking the glass form gives the plain pipe item, so there is no separate item for the
        // glass form.
        assertTrue(PropulsionBlocks.GLASS_PLATINUM_PIPE.get().getCloneItemStack(glass, null, level, pos, null)
                .is(PropulsionBlocks.PLATINUM_PIPE.get().asItem()));

        // A second wrench on the side face turns the glass pipe back into the plain pipe.
        AllItems.WRENCH.useOn(onTop);
        assertSame(pipe, level.getBlockState(pos).getBlock());
    }

    @Test
    void bothPipesModelsAreWrappedOnTheClient() {
        TestMod.boot();
        // An empty placeholder model. The test only checks that it gets wrapped, not what it
        // renders.
        BakedModel template = new BakedModel() {
        };
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        ModelResourceLocation pipe = BlockModelShaper.stateToModelLocation(PropulsionBlocks.PLATINUM_PIPE.get().getAxisState(Direction.Axis.Y));
        ModelResourceLocation glass = BlockModelShaper.stateToModelLocation(PropulsionBlocks.GLASS_PLATINUM_PIPE.get().defaultBlockState());
        models.put(pipe, template);
        models.put(glass, template);
        // Loading the mod on the client side returns its mod event bus, where the model-wrapping
        // listener receives the event.
        ModLoader.load(Dist.CLIENT, null).getEventBus().post(new ModelEvent.ModifyBakingResult(models));
        assertInstanceOf(PlatinumPipeModel.class, models.get(pipe));
        assertInstanceOf(PlatinumPipeModel.class, models.get(glass));
    }
}
