// Stand-in for Minecraft's PlayerRenderer (not the real class): draws no arms, and keeps which arms it was asked to draw.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.HumanoidArm;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    public final List<HumanoidArm> armsDrawn = new ArrayList<>();

    /**
     * Draws nothing, unlike the game; it only records the arm in armsDrawn.
     */
    public void renderRightHand(PoseStack poseStack, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        armsDrawn.add(HumanoidArm.RIGHT);
    }

    public void renderLeftHand(PoseStack poseStack, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        armsDrawn.add(HumanoidArm.LEFT);
    }
}
