// Stand-in for Minecraft's HumanoidModel (not the real class): only its arm poses.
package net.minecraft.client.model;

public class HumanoidModel {
    public enum ArmPose {
        CROSSBOW_HOLD
    }
}
