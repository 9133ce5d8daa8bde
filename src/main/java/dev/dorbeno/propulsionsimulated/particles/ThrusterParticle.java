/*
 * Client-side exhaust particle that can ride with a Sable sub-level, scale with it and collide
 * with blocks. The constructor records the containing sub-level's scale and spawn anchor.
 * updateScale keeps the hitbox in step with the tracked sub-level's scale. move either slides the
 * particle along a thruster's exhaust axis or applies its scaled step plus inherited velocity and
 * sub-level carry, then sweeps for collisions and deflects velocity in collide. detach drops
 * tracking and turns the sub-level's local velocity into inheritedVelocity, which later moves keep
 * adding.
 */
package dev.dorbeno.propulsionsimulated.particles;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.mixin.client.ParticleTrackingAccessor;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.particle.ParticleSubLevelKickable;
import dev.ryanhcode.sable.mixinterface.particle.ParticleExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SimpleAnimatedParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public abstract class ThrusterParticle extends SimpleAnimatedParticle implements ParticleSubLevelKickable {
    protected static final ResourceLocation PARTICLES_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    /**
     * Read once at class load and passed to the first scale initialization.
     */
    private static final boolean PYM = ModList.get().isLoaded("pym");

    private final ParticleScale particleScale = new ParticleScale();
    /**
     * X scale of the sub-level containing the spawn point, or 1.0 outside any sub-level; applied
     * on the first updateScale call.
     */
    private final double initialOwnerScale;
    private boolean initialized;
    /**
     * Set only when spawned inside a sub-level; move detaches once the particle, mapped into that
     * sub-level's frame, is more than 0.5 away (squared 0.25).
     */
    private Vec3 anchor;
    private BlockPos source;
    /**
     * Distance along the exhaust axis in sub-level units, that is, world distance divided by
     * scale.
     */
    private double sourceDistance;
    /**
     * Cleared by the normal move path, so returning to source-following measures the distance
     * again.
     */
    private boolean followingSource;
    protected Vec3 inheritedVelocity = Vec3.ZERO;
    protected boolean hasCollided;

    protected ThrusterParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites, 0.0F);

        SubLevel owner = Sable.HELPER.getContaining(level, new Vec3(x, y, z));
        this.initialOwnerScale = owner == null ? 1.0 : ParticleScale.valid(owner.logicalPose().scale().x());
        if (owner != null) {
            this.anchor = new Vec3(x, y, z);
        }
    }

    @Override
    public Particle scale(float factor) {
        super.scale(factor);
        this.particleScale.multiply(factor);
        // The hitbox edge is always 0.2 times the tracked size.
        this.setSize(0.2F * this.particleScale.size(), 0.2F * this.particleScale.size());
        return this;
    }

    protected float particleSize() {
        return this.particleScale.size();
    }

    protected void setSource(BlockPos source) {
        this.source = source;
    }

    private boolean followsSource() {
        return this.source != null && PropulsionConfig.DISABLE_PARTICLE_PLUME_CURVING.get();
    }

    protected void updateScale() {
        SubLevel owner = ((ParticleExtension) this).sable$getTrackingSubLevel();
        // A removed sub-level is detached first, so its scale is never read.
        if (owner != null && owner.isRemoved()) {
            this.detach(owner);
            owner = null;
        }

        double scale = owner == null ? 1.0 : ParticleScale.valid(owner.logicalPose().scale().x());
        // Deferred to the first update so the spawn-time scale is applied exactly once.
        if (!this.initialized) {
            this.initialized = true;
            this.particleScale.initialize(this.initialOwnerScale, PYM);
        }
        // Without an owner the size keeps its last value.
        if (owner != null) {
            this.particleScale.resize(scale);
        }
        this.setSize(0.2F * this.particleScale.size(), 0.2F * this.particleScale.size());
    }

    @Override
    public void move(final double dx, final double dy, final double dz) {
        if (this.followsSource()) {
            // Only the length of the requested step is used; its direction is replaced by the
            // exhaust axis.
            this.moveWithSource(new Vec3(dx, dy, dz).length() * this.particleScale.motion());
            return;
        }

        this.followingSource = false;

        SubLevel owner = ((ParticleExtension) this).sable$getTrackingSubLevel();
        Vec3 motion = new Vec3(dx, dy, dz).scale(this.particleScale.motion()).add(this.inheritedVelocity);
        if (owner != null && !owner.isRemoved()) {
            // Carry the particle along with the sub-level's movement since the last pose
            Vec3 pos = new Vec3(this.x, this.y, this.z);
            // Maps the position into local space through the previous pose and back through the
            // current pose; the difference is how far that point of the sub-level moved.
            Vec3 local = owner.lastPose().transformPositionInverse(pos);
            motion = motion.add(owner.logicalPose().transformPosition(local).subtract(pos));
        }

        // With physics disabled there is never a hit and the full motion is applied.
        ParticleCollision.Hit hit = PropulsionConfig.DISABLE_PARTICLE_PHYSICS.get()
                ? null
                : ParticleCollision.sweep(this.level, this.getBoundingBox(), motion, owner);
        this.onGround = false;
        if (hit != null) {
            // Pushes off the surface slightly so the next sweep does not start inside it.
            double epsilon = 1.0E-5 * this.particleScale.owner();
            Vec3 normal = hit.normal();
            motion = hit.movement().add(normal.scale(epsilon));
            // Counts as ground when the normal's y exceeds 0.6, a surface tilted less than about
            // 53 degrees.
            this.onGround = normal.y > 0.6;
            this.hasCollided = true;
            this.collide(normal);

            // Drop the inherited velocity component pointing into the surface
            double inheritedNormal = this.inheritedVelocity.dot(normal);
            // E.g. inherited (0,-0.2,0) on a floor with normal (0,1,0): dot -0.2, result (0,0,0).
            if (inheritedNormal < 0.0) {
                this.inheritedVelocity = this.inheritedVelocity.subtract(normal.scale(inheritedNormal));
            }
        }

        this.setBoundingBox(this.getBoundingBox().move(motion));
        this.setLocationFromBoundingbox();
        if (owner != null && this.anchor != null
                && owner.logicalPose().transformPositionInverse(new Vec3(this.x, this.y, this.z)).distanceToSqr(this.anchor) > 0.25) {
            this.detach(owner);
        }
    }

    private void moveWithSource(double step) {
        // The particle dies with its thruster.
        if (!(this.level.getBlockEntity(this.source) instanceof AbstractThrusterBlockEntity thruster) || thruster.isRemoved()) {
            this.remove();
            return;
        }

        Vec3 nozzle = thruster.getParticleDebugNozzlePositionLocal();
        Vec3 direction = thruster.getParticleDebugExhaustDirectionLocal().normalize();
        SubLevel owner = Sable.HELPER.getContaining(this.level, nozzle);
        // Converts world distances to local ones; step 0.4 at scale 2 advances sourceDistance by
        // 0.2.
        double scale = owner == null ? 1.0 : ParticleScale.valid(owner.logicalPose().scale().x());
        Vec3 worldNozzle = Sable.HELPER.projectOutOfSubLevel(this.level, nozzle);
        if (!this.followingSource) {
            // Start following at the particle's current distance along the exhaust axis
            Vec3 worldDirection = Sable.HELPER.projectOutOfSubLevel(this.level, nozzle.add(direction)).subtract(worldNozzle).normalize();
            // Projection onto the axis is clamped at 0, so a particle behind the nozzle starts at
            // the nozzle.
            this.sourceDistance = Math.max(0.0, new Vec3(this.x, this.y, this.z).subtract(worldNozzle).dot(worldDirection) / scale);
            this.followingSource = true;
        }
        this.sourceDistance += step / scale;

        // Rebuilt from the nozzle each tick, so the plume follows the thruster's current pose.
        Vec3 target = Sable.HELPER.projectOutOfSubLevel(this.level, nozzle.add(direction.scale(this.sourceDistance)));
        this.onGround = false;
        if (!PropulsionConfig.DISABLE_PARTICLE_PHYSICS.get()) {
            Vec3 position = new Vec3(this.x, this.y, this.z);
            // Sweeps from the nozzle to the target; a hit shortens the plume to the distance
            // actually travelled.
            ParticleCollision.Hit hit = ParticleCollision.sweep(
                    this.level,
                    this.getBoundingBox().move(worldNozzle.subtract(position)),
                    target.subtract(worldNozzle),
                    owner
            );
            if (hit != null) {
                target = worldNozzle.add(hit.movement());
                this.sourceDistance = hit.movement().length() / scale;
                this.hasCollided = true;
            }
        }
        this.setBoundingBox(this.getBoundingBox().move(target.subtract(new Vec3(this.x, this.y, this.z))));
        this.setLocationFromBoundingbox();
    }

    protected void collide(Vec3 normal) {
        Vec3 velocity = new Vec3(this.xd, this.yd, this.zd);
        double dot = velocity.dot(normal);
        // Velocity moving away from or along the surface is left unchanged.
        if (dot >= 0.0) {
            return;
        }
        // Deflect along the surface with a random spread, keeping 90% of the speed
        Vec3 tangent = velocity.subtract(normal.scale(dot));
        // Uses a helper axis that is not nearly parallel to the normal to build two perpendicular
        // directions in the surface plane.
        Vec3 axis = Math.abs(normal.y) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 side = normal.cross(axis).normalize();
        axis = side.cross(normal).normalize();
        double angle = this.random.nextDouble() * Math.PI * 2.0;
        Vec3 spread = axis.scale(Math.cos(angle)).add(side.scale(Math.sin(angle)));
        // Incidence is the cosine between the velocity and the inward normal. For velocity
        // (0,-1,0) on normal (0,1,0): dot -1 and incidence 1, so the tangent weight is 0. The
        // result is 0.1 up plus a unit random sideways spread, normalized and scaled to speed 0.9.
        // Grazing hits keep mostly their tangent.
        double incidence = -dot / velocity.length();
        Vec3 result = normal.scale(-dot * 0.1)
                .add(tangent.scale(Math.sqrt(Math.max(0.0, 1.0 - incidence * incidence))))
                .add(spread.scale(velocity.length() * incidence))
                .normalize()
                .scale(velocity.length() * 0.9);

        this.xd = result.x;
        this.yd = result.y;
        this.zd = result.z;
    }

    private void detach(SubLevel owner) {
        if (!owner.isRemoved()) {
            Vec3 local = owner.logicalPose().transformPositionInverse(new Vec3(this.x, this.y, this.z));
            try {
                // Sub-level velocity scaled by 0.05; a non-finite result or an exception leaves
                // inheritedVelocity unchanged.
                Vec3 velocity = Sable.HELPER.getVelocity(this.level, local).scale(0.05);
                if (Double.isFinite(velocity.x) && Double.isFinite(velocity.y) && Double.isFinite(velocity.z)) {
                    this.inheritedVelocity = velocity;
                }
            } catch (RuntimeException ignored) {
            }
        }

        ((ParticleTrackingAccessor) this).propulsion$setTrackingSubLevel(null);
        // Prevents the anchor distance check from running again.
        this.anchor = null;
    }

    public boolean sable$shouldKickFromTracking() {
        // While following a thruster, the particle is never kicked from tracking.
        return !this.followsSource();
    }

    public boolean sable$shouldCollideWithTrackingSubLevel() {
        // Sweeps receive the owner and handle that sub-level themselves.
        return false;
    }
}
