// Stand-in for Minecraft's Camera (not the real class): a position, a look vector and the partial tick, set up from an entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Vector3f look = new Vector3f(0, 0, 1);
    private float partialTick;

    /**
     * Ignores level, detached and mirror; Minecraft moves a detached camera back behind the entity
     * and stops it at blocks.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.position = entity.getEyePosition();
        this.look = entity.getLookAngle().toVector3f();
        this.partialTick = partialTick;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getLookVector() {
        return look;
    }

    public float getPartialTickTime() {
        return partialTick;
    }
}
