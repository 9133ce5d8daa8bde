// Stand-in for Create's ShootableGadgetItemMethods (not the real class): the barrel position, an offset (right, up,
// forward; mirrored for the left hand) from the player's eyes along its look direction.
package com.simibubi.create.content.equipment.zapper;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ShootableGadgetItemMethods {
    private ShootableGadgetItemMethods() {
    }

    public static Vec3 getGunBarrelVec(Player player, boolean mainHand, Vec3 rightHandForward) {
        boolean rightHand = mainHand == (player.getMainArm() == HumanoidArm.RIGHT);
        Vec3 forward = player.getLookAngle();
        Vec3 right = forward.cross(new Vec3(0, 1, 0)).normalize();
        Vec3 up = right.cross(forward).normalize();
        return player.getEyePosition()
                .add(right.scale(rightHand ? rightHandForward.x : -rightHandForward.x))
                .add(up.scale(rightHandForward.y))
                .add(forward.scale(rightHandForward.z));
    }
}
