// Stand-in for Minecraft's Particle (not the real class): position, motion, age, lifetime, size, colour and a box;
// a tick ages it and moves it by its motion without collisions. Keeps the sub-level a particle rides, as Sable adds it.
package net.minecraft.client.particle;

import dev.ryanhcode.sable.mixinterface.particle.ParticleExtension;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Particle implements ParticleExtension {
    public ClientSubLevel sable$trackingSubLevel;
    public final ClientLevel level;
    public final RandomSource random = RandomSource.create();
    public double xo, yo, zo, x, y, z, xd, yd, zd;
    public boolean onGround;
    public boolean hasPhysics = true;
    public boolean removed;
    public int age;
    /**
     * Starts at 0 here, so a particle whose lifetime is never set is removed on its first tick;
     * Minecraft's constructor gives it a random lifetime.
     */
    public int lifetime;
    public float friction = 0.98F;
    public float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    private AABB bb;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
        setSize(0.2F, 0.2F);
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // No gravity and no ground slowdown are applied, unlike Minecraft's tick, which subtracts
        // gravity from yd first.
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public void move(double dx, double dy, double dz) {
        setBoundingBox(getBoundingBox().move(new Vec3(dx, dy, dz)));
        setLocationFromBoundingbox();
    }

    public Particle scale(float factor) {
        setSize(0.2F * factor, 0.2F * factor);
        return this;
    }

    protected void setSize(float width, float height) {
        bb = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB box) {
        bb = box;
    }

    protected void setLocationFromBoundingbox() {
        x = (bb.minX + bb.maxX) / 2;
        y = bb.minY;
        z = (bb.minZ + bb.maxZ) / 2;
    }

    public void setColor(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getRenderType();

    @Override
    public SubLevel sable$getTrackingSubLevel() {
        return sable$trackingSubLevel;
    }
}
