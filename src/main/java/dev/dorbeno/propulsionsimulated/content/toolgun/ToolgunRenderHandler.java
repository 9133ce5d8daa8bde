/*
 * Draws the toolgun and the player's arm in first person on top of Create's zapper render handler,
 * and keeps the laser beams. One shared instance receives hand-render, client-tick and logout
 * events. onRenderPlayerHand poses and draws the item, then rebuilds a matrix from the item
 * model's transform so the arm grips the handle, and cancels vanilla hand rendering. fire queues a
 * beam and calls the parent's shoot. Logout removes beam outlines and replaces the instance.
 */
package dev.dorbeno.propulsionsimulated.content.toolgun;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.equipment.zapper.ZapperRenderHandler;

import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import java.util.LinkedList;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public class ToolgunRenderHandler extends ZapperRenderHandler {
    /**
     * Not final, because logout swaps in a new instance and with it fresh animation and beam
     * state.
     */
    private static ToolgunRenderHandler instance = new ToolgunRenderHandler();

    /**
     * A point on the handle in pixels, divided by 16 to give block units in the item model's
     * space.
     */
    static final Vec3 HANDLE_GRIP = new Vec3((4.90119 - Math.sqrt(0.125)) / 16.0, (1.27373 - Math.sqrt(0.125)) / 16.0, 0.5);
    /**
     * GRIP_OFFSET is in pixels and is divided by 16 in handPose. GRIP_ROTATION holds X, Y and Z
     * angles in degrees.
     */
    static final Vec3 GRIP_OFFSET = new Vec3(-0.65, 0.0, 0.65);
    static final Vec3 GRIP_ROTATION = new Vec3(90.0, 0.0, 3.5);

    /**
     * In pixels, divided by 16 in transformTool.
     */
    static final Vec3 ITEM_OFFSET = new Vec3(0.0, 1.3, -1.3);

    @Override
    protected boolean appliesTo(ItemStack stack) {
        return stack.is(PropulsionItems.TOOLGUN.get());
    }

    @Override
    protected void onRenderPlayerHand(RenderHandEvent event) {
        ItemStack stack = event.getItemStack();
        if (!appliesTo(stack)) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // XOR with a left main arm: on a left-handed player the main hand is drawn as the left
        // hand and the off hand as the right.
        boolean rightHand = (event.getHand() == InteractionHand.MAIN_HAND) ^ (player.getMainArm() == HumanoidArm.LEFT);
        float flip = rightHand ? 1 : -1;

        float partialTick = event.getPartialTick();
        float recoil = getAnimation(rightHand, partialTick);

        float equipProgress = event.getEquipProgress();

        // While the shot animation is above .01 or re-equip is suppressed, equip progress is
        // forced to 0, so the item is not lowered during firing.
        if (rightHand ? rightHandAnimation > .01f || dontReequipRight : leftHandAnimation > .01f || dontReequipLeft) {
            equipProgress = 0;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        ItemDisplayContext context = rightHand ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;

        poseStack.pushPose();

        // applyToolPose runs first, so transformTool's offsets apply in the swung and recoiled
        // frame.
        applyToolPose(poseStack, flip, event.getSwingProgress(), equipProgress, recoil);
        transformTool(poseStack, flip, equipProgress, recoil, partialTick);

        mc.getEntityRenderDispatcher().getItemInHandRenderer().renderItem(player, stack, context, !rightHand, poseStack, buffers, light);

        // Inner push: the camera transform and the -0.5 centring match the item model's frame, so
        // handPose can work in the model's own coordinates.
        poseStack.pushPose();
        BakedModel model = mc.getItemRenderer().getModel(stack, mc.level, player, player.getId() + context.ordinal());
        ClientHooks.handleCameraTransforms(poseStack, model, context, !rightHand);
        poseStack.translate(-0.5, -0.5, -0.5);

        Matrix4f hand = handPose(poseStack.last().pose(), rightHand,
                player.getSkin().model() == PlayerSkin.Model.SLIM);

        // The stack is reset and loaded with the finished matrix, because handPose already
        // contains every earlier transform.
        poseStack.setIdentity();
        poseStack.mulPose(hand);

        RenderSystem.setShaderTexture(0, player.getSkin().texture());

        @SuppressWarnings("unchecked")
        PlayerRenderer renderer = (PlayerRenderer)
                mc.getEntityRenderDispatcher().getRenderer(player);

        if (rightHand)
            renderer.renderRightHand(poseStack, buffers, light, player);
        else
            renderer.renderLeftHand(poseStack, buffers, light, player);

        // Two pops match the two pushes. Cancelling keeps vanilla from drawing its own hand and
        // item as well.
        poseStack.popPose();
        poseStack.popPose();
        event.setCanceled(true);
    }

    /**
     * Square-root swing progress drives x, y and yaw, raw progress drives z, and its square drives
     * roll. At swingProgress 0 every sine is 0, leaving the rest offset (flip * 0.54, -0.4 - 0.6 *
     * equipProgress, -0.82 + recoil).
     */
    static void applyToolPose(PoseStack poseStack, float flip, float swingProgress, float equipProgress, float recoil) {
        float swing = Mth.sqrt(swingProgress);
        float x = -0.3F * Mth.sin(swing * Mth.PI);
        float y = 0.4F * Mth.sin(swing * Mth.TWO_PI);
        float z = -0.4F * Mth.sin(swingProgress * Mth.PI);
        float roll = Mth.sin(swingProgress * swingProgress * Mth.PI);
        float yaw = Mth.sin(swing * Mth.PI);

        poseStack.translate(flip * (x + 0.64F - 0.1F),
                y - 0.4F - equipProgress * 0.6F,
                z - 0.72F - 0.1F + recoil);
        poseStack.mulPose(Axis.YP.rotationDegrees(flip * yaw * 70.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(flip * roll * -20.0F));
    }

    /**
     * Starting from the item model matrix, it moves to the grip point plus offset and applies the
     * grip rotation. It then turns -90 degrees about Z, adds a half turn about Y for the left
     * hand, and translates by the palm distance in X and -0.625 in Y.
     */
    static Matrix4f handPose(Matrix4f toolModel, boolean rightHand, boolean slim) {
        // Slim skin models take a palm offset half a pixel smaller: 5.5/16 versus 6/16.
        float palmX = (slim ? 5.5F : 6.0F) / 16.0F;

        return new Matrix4f(toolModel)
                .translate(
                        (float) (HANDLE_GRIP.x + GRIP_OFFSET.x / 16.0),
                        (float) (HANDLE_GRIP.y + GRIP_OFFSET.y / 16.0),
                        (float) (HANDLE_GRIP.z + GRIP_OFFSET.z / 16.0))
                .rotateXYZ(
                        (float) Math.toRadians(GRIP_ROTATION.x),
                        (float) Math.toRadians(GRIP_ROTATION.y),
                        (float) Math.toRadians(GRIP_ROTATION.z))
                .rotateZ(-Mth.HALF_PI).rotateY(rightHand ? 0.0F : Mth.PI)
                .translate(rightHand ? palmX : -palmX, -0.625F, 0.0F);
    }

    /**
     * Adds ITEM_OFFSET after the zapper's own transform: +1.3/16 in Y and -1.3/16 in Z.
     */
    @Override
    protected void transformTool(PoseStack poseStack, float flip, float equipProgress, float recoil, float partialTick) {
        super.transformTool(poseStack, flip, equipProgress, recoil, partialTick);
        poseStack.translate(ITEM_OFFSET.x / 16.0, ITEM_OFFSET.y / 16.0, ITEM_OFFSET.z / 16.0);
    }

    /**
     * Block hits go through addBeam, and misses are only queued in cachedBeams. shoot then passes
     * the hand and beam start to the parent handler.
     */
    public static void fire(InteractionHand hand, Vec3 start, Vec3 end, boolean hitBlock) {
        // Created on first use if absent.
        if (instance.cachedBeams == null) instance.cachedBeams = new LinkedList<>();
        LaserBeam beam = new LaserBeam(start, end);
        if (hitBlock)
            instance.addBeam(beam);
        else instance.cachedBeams.add(beam);
        instance.shoot(hand, start);
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        instance.onRenderPlayerHand(event);
    }

    /**
     * Ticks only while a level is loaded and the game is unpaused, so animations and beams freeze
     * while paused.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null && !mc.isPaused())
            instance.tick();
    }

    /**
     * Beam outlines are removed first, then the instance is replaced, dropping queued beams and
     * hand animation state for the next session.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        if (instance.cachedBeams != null)
            instance.cachedBeams.forEach(beam -> Outliner.getInstance().remove(beam));
        instance = new ToolgunRenderHandler();
    }
}
