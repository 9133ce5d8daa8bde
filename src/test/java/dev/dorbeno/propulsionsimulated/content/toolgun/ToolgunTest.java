/*
 * Drives the toolgun through the client event bus as a player would. A posted use-key event is
 * cancelled only when the toolgun is held. The next client tick fires a beam from the gun barrel
 * to the block under the crosshair, and a render-stage event lets the outliner draw an outline
 * around that block and fade it. It also checks the held pose and the first-person arm, and that
 * beams are cleared when the player leaves the server.
 */
package dev.dorbeno.propulsionsimulated.content.toolgun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.equipment.zapper.ShootableGadgetItemMethods;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import java.util.List;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class ToolgunTest {
    /**
     * Posts a main-hand use-key trigger and returns the same event, so the caller can read whether
     * a handler cancelled it.
     */
    static InputEvent.InteractionKeyMappingTriggered use() {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1,
                Minecraft.getInstance().options.keyUse, InteractionHand.MAIN_HAND));
    }

    static Outliner.OutlineParams outline(BlockPos pos) {
        // Posts a render-stage event before reading the outliner's map. It then returns the first
        // outline whose box starts at the block's integer corner, or null if none does.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), running -> 0f));
        return Outliner.getInstance().outlines.values().stream()
                .filter(o -> o.box != null && o.box.minX == pos.getX() && o.box.minY == pos.getY() && o.box.minZ == pos.getZ())
                .findFirst().orElse(null);
    }

    @Test
    void theToolgunFiresABeamAtTheCrosshairBlockAndOutlinesIt() {
        ServerPlayer serverPlayer = TestMod.joinLocalPlayer(TestMod.serverLevel(), 0);
        Minecraft mc = Minecraft.getInstance();
        // With no screen open, and the camera set up on a player whose yaw points toward +z, the
        // crosshair ray runs straight to the stone five blocks away at eye height.
        mc.setScreen(null);
        LocalPlayer player = mc.player;
        player.setPos(0.5, 64, 0.5);
        BlockPos target = new BlockPos(0, 65, 5);
        mc.level.setBlockAndUpdate(target, Blocks.STONE.defaultBlockState());
        mc.gameRenderer.getMainCamera().setup(mc.level, player, false, false, 0f);

        assertFalse(use().isCanceled(), "an empty hand is left alone");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(PropulsionItems.TOOLGUN.get()));
        assertTrue(use().isCanceled());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Vec3 barrel = ShootableGadgetItemMethods.getGunBarrelVec(player, true, ToolgunLaserHandler.BARREL_OFFSET);
        // The beam is picked out by a start point equal to the barrel position within a squared
        // distance of 1e-12. An end z of 5.0 is the stone face nearest the player.
        Outliner.OutlineParams beam = Outliner.getInstance().outlines.values().stream()
                .filter(o -> o.start != null && o.start.distanceToSqr(barrel) < 1e-12).findFirst().orElseThrow();
        assertEquals(5.0, beam.end.z, 1e-6);

        // The outline width starts at 1/32, is half that after five level ticks, and the outline
        // is gone after ten.
        assertEquals(1 / 32f, outline(target).width, 1e-6);
        for (int i = 0; i < 5; i++)
            mc.level.tick();
        assertEquals(0.5f / 32f, outline(target).width, 1e-6);
        for (int i = 0; i < 5; i++)
            mc.level.tick();
        assertNull(outline(target), "faded out");

        ItemStack gun = player.getMainHandItem();
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, ((ToolgunItem) gun.getItem()).getArmPose(gun, player, InteractionHand.MAIN_HAND));
        PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(player);
        mc.getEntityRenderDispatcher().getItemInHandRenderer().renderHandsWithItems(0f, new PoseStack(), mc.renderBuffers().bufferSource(), player, 0);
        // armsDrawn records the arms the player renderer drew during the hand pass; only the right
        // arm is expected.
        assertEquals(List.of(HumanoidArm.RIGHT), renderer.armsDrawn, "the first-person toolgun is drawn with the arm gripping it");

        // Removing the server player from the player list must clear its beams from the shared
        // outliner.
        TestMod.boot().getPlayerList().remove(serverPlayer);
        assertFalse(Outliner.getInstance().outlines.containsValue(beam), "leaving the server clears the beams");
    }
}
