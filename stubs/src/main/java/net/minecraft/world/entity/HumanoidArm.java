// Stand-in for Minecraft's HumanoidArm (not the real enum): a main arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
