// Stand-in for Ponder's WorldSectionElement (not the real class): a shown section of the scene's blocks with its
// animated offset, rotation (euler degrees) and centre of rotation, kept for readers; nothing is drawn.
package net.createmod.ponder.api.element;

import net.minecraft.world.phys.Vec3;

public class WorldSectionElement {
    private Vec3 animatedOffset = Vec3.ZERO;
    private Vec3 animatedRotation = Vec3.ZERO;
    private Vec3 centerOfRotation;

    public Vec3 getAnimatedOffset() {
        return animatedOffset;
    }

    public void setAnimatedOffset(Vec3 offset) {
        animatedOffset = offset;
    }

    public Vec3 getAnimatedRotation() {
        return animatedRotation;
    }

    public void setAnimatedRotation(Vec3 rotation) {
        animatedRotation = rotation;
    }

    public void setCenterOfRotation(Vec3 center) {
        centerOfRotation = center;
    }
}
