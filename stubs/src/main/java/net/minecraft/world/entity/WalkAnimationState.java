// Stand-in for Minecraft's WalkAnimationState (not the real class): the walk speed last given, for the renderer.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;

    public void update(float movementSpeed, float multiplier) {
        // Ignores multiplier, which Minecraft uses to ease speed toward movementSpeed.
        speed = movementSpeed;
    }
}
