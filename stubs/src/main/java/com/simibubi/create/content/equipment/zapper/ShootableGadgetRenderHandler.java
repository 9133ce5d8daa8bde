// Stand-in for Create's ShootableGadgetRenderHandler (not the real class): per-hand recoil that a shot sets to 1 and
// each tick shrinks by a fifth; it draws nothing.
package com.simibubi.create.content.equipment.zapper;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;

public abstract class ShootableGadgetRenderHandler {
    protected float leftHandAnimation;
    protected float rightHandAnimation;
    protected float lastLeftHandAnimation;
    protected float lastRightHandAnimation;
    protected boolean dontReequipLeft;
    protected boolean dontReequipRight;

    public void tick() {
        lastLeftHandAnimation = leftHandAnimation;
        lastRightHandAnimation = rightHandAnimation;
        leftHandAnimation *= 0.8F;
        rightHandAnimation *= 0.8F;
        dontReequipLeft &= leftHandAnimation > .01F;
        dontReequipRight &= rightHandAnimation > .01F;
    }

    public void shoot(InteractionHand hand, Vec3 location) {
        boolean rightHand = (hand == InteractionHand.MAIN_HAND) ^ (Minecraft.getInstance().player.getMainArm() == HumanoidArm.LEFT);
        if (rightHand) {
            rightHandAnimation = 1;
            dontReequipRight = true;
        } else {
            leftHandAnimation = 1;
            dontReequipLeft = true;
        }
    }

    protected float getAnimation(boolean rightHand, float partialTicks) {
        return rightHand ? Mth.lerp(partialTicks, lastRightHandAnimation, rightHandAnimation)
                : Mth.lerp(partialTicks, lastLeftHandAnimation, leftHandAnimation);
    }

    protected abstract boolean appliesTo(ItemStack stack);

    /**
     * Empty here, where Create's handler renders the arm and the gadget with recoil.
     */
    protected void onRenderPlayerHand(RenderHandEvent event) {
    }
}
