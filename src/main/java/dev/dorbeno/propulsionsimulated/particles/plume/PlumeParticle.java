/*
 * A client-side exhaust particle that starts as a tinted plume and turns into rising, drifting
 * smoke. The constructor derives size, lifetime, velocity, a random drift direction perpendicular
 * to the launch velocity, the plume-to-smoke age and an upward lift from the particle data. Each
 * tick moves the particle, flips the state once, rescales it, adds drift and lift, applies
 * friction and then calls pickSprite. pickSprite chooses frames from the grayscale, override or
 * default sprites, whichever the constructor filled. Subclasses tune the behaviour through the
 * protected getters, and Factory builds instances from the shared sprite set.
 */
package dev.dorbeno.propulsionsimulated.particles.plume;

import dev.dorbeno.propulsionsimulated.particles.ThrusterParticle;
import dev.ryanhcode.sable.mixinterface.particle.ParticleExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.function.Function;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class PlumeParticle extends ThrusterParticle {
    private final SpriteSet spriteSet;

    /**
     * The default sprite set is read as 13 frames: indices 0 to 5 are plume frames and 6 to 12 are
     * smoke frames.
     */
    private static final int PLUME_SPRITE_COUNT = 6;
    private static final int SMOKE_SPRITE_COUNT = 7;
    private static final int TOTAL_SPRITE_COUNT = PLUME_SPRITE_COUNT + SMOKE_SPRITE_COUNT;
    /**
     * Each particle jitters this age by -2 to +2, so the switch to smoke happens between ticks 18
     * and 22.
     */
    private static final int BASE_SMOKE_TRANSITION_AGE = 20;

    private enum ParticleState {
        PLUME, SMOKE
    }

    /**
     * Only tick changes this, and only once, from PLUME to SMOKE.
     */
    private ParticleState currentState;
    /**
     * Set only in the constructor; it scales movement in tick but is never stored back into the
     * velocity.
     */
    private float currentSpeedMultiplier;
    private float currentFriction;

    private final int smokeTransitionAge;
    private final float smokeLift;
    private final Vec3 spreadDirection;
    private final float spreadMagnitude;

    private final List<ResourceLocation> overrideTextures;
    /**
     * Stays null when there are no override textures or when the atlas lookup threw.
     */
    private TextureAtlasSprite[] cachedOverrideSprites;
    /**
     * Filled only when a colour is given and no override textures are set, and used only while in
     * the PLUME state.
     */
    private TextureAtlasSprite[] grayscaleSprites;
    private final float startupProgress;
    private final float trailCoverage;
    /**
     * Stays null until a tick finds a tracking sublevel, after which drift uses this rotated
     * direction instead of spreadDirection.
     */
    private Vec3 sableResolvedSpreadDirection;

    /**
     * Grows by a factor of 1.2 at the smoke transition, and the per-tick size curves are built on
     * it.
     */
    float baseSize;

    protected PlumeParticle(
            ClientLevel world, double x, double y, double z,
            double dxSource, double dySource, double dzSource,
            SpriteSet spriteSet, PlumeParticleData data) {
        super(world, x, y, z, spriteSet);

        this.setSource(data.source());
        this.spriteSet = spriteSet;
        this.overrideTextures = data.overrideTextures();
        // A null startup progress counts as fully running (1). Lower values give larger, wider,
        // faster particles and a shorter base lifetime: at 0 the size factor is 1.7, the spread
        // 4x, the speed 1.45x and the drift 2x.
        this.startupProgress = data.startupProgress() == null ? 1.0f : Mth.clamp(data.startupProgress(), 0.0f, 1.0f);

        this.inheritedVelocity = data.inheritedVelocity();
        this.trailCoverage = data.trailCoverage();

        this.quadSize *= this.getPlumeBaseQuadSize() * (data.overrideSize() == null ? 1.0f : data.overrideSize()) *
                Mth.lerp(this.startupProgress, 1.7f, 1.0f);
        this.baseSize = this.quadSize;

        // At progress 1 this is 40 plus 0 to 4, giving 40 to 44 ticks, and at progress 0 it is 28
        // to 32.
        this.lifetime = Math.round(Mth.lerp(this.startupProgress, 28.0f, this.getPlumeBaseLifetime())) + this.random.nextInt(5);

        this.friction = this.getPlumeFriction();

        float ignitionSpread = Mth.lerp(this.startupProgress, 4.0f, 1.0f);
        // Each axis gets a random offset in [-0.05, 0.05), widened by ignitionSpread.
        this.xd = dxSource + this.getRandomSpread() * ignitionSpread;
        this.yd = dySource + this.getRandomSpread() * ignitionSpread;
        this.zd = dzSource + this.getRandomSpread() * ignitionSpread;

        this.hasPhysics = true;

        this.currentSpeedMultiplier = this.getPlumeSpeedMultiplier() * Mth.lerp(this.startupProgress, 1.45f, 1.0f);
        this.currentFriction = this.getPlumeFriction();
        this.currentState = PlumeParticle.ParticleState.PLUME;

        Vec3 initialVel = new Vec3(this.xd, this.yd, this.zd).normalize();
        // Find a vector 'r' that is not parallel to the initialVel
        Vec3 r = new Vec3(1, 0, 0);
        // When the velocity lies almost along the x axis, the cross product with it would be near
        // zero, so the y axis is used instead.
        if (Math.abs(initialVel.dot(r)) > 0.99) {
            r = new Vec3(0, 1, 0);
        }
        // Create a basis using cross products to find two perpendicular vectors 'u' and 'v'
        Vec3 u = initialVel.cross(r).normalize();
        // Together with u, this gives two unit vectors perpendicular to the launch velocity and to
        // each other.
        Vec3 v = initialVel.cross(u).normalize();
        // Pick a random angle around the central axis
        double randomAngle = this.random.nextDouble() * 2.0 * Math.PI;
        // A unit vector pointing a random way around the launch axis.
        this.spreadDirection = u.scale(Math.cos(randomAngle)).add(v.scale(Math.sin(randomAngle)));

        // Between 0.1 and 0.8, doubled at startup progress 0.
        this.spreadMagnitude = (0.1F + this.random.nextFloat() * 0.7F) * Mth.lerp(this.startupProgress, 2.0f, 1.0f);

        this.smokeTransitionAge = BASE_SMOKE_TRANSITION_AGE + this.random.nextIntBetweenInclusive(-2, 2);

        final float mean = -0.02f / 2.0f;
        final float std_dev = 0.04f;
        // Uniform lift in [0.01, 0.05) for the default base lift of 0.02.
        this.smokeLift = this.getSmokeBaseLift() + mean + this.random.nextFloat() * std_dev;

        if (!this.overrideTextures.isEmpty()) {
            try {
                Function<ResourceLocation, TextureAtlasSprite> atlas =
                    Minecraft.getInstance().getTextureAtlas(PARTICLES_ATLAS);
                this.cachedOverrideSprites = new TextureAtlasSprite[this.overrideTextures.size()];
                for (int i = 0; i < this.overrideTextures.size(); i++) {
                    this.cachedOverrideSprites[i] = atlas.apply(this.overrideTextures.get(i));
                }
            } catch (Exception ignored) {
                // Fall back to default sprites if the atlas lookup fails
                this.cachedOverrideSprites = null;
            }
        }

        // Load grayscale sprites for color tinting if color is specified and no override textures
        if (data.overrideColor() != null && this.overrideTextures.isEmpty()) {
            // One grayscale sprite per plume frame, named plume1_grayscale to plume6_grayscale.
            var atlas = (TextureAtlas) Minecraft.getInstance().getTextureManager()
                    .getTexture(PARTICLES_ATLAS);
            this.grayscaleSprites = new TextureAtlasSprite[PLUME_SPRITE_COUNT];
            for (int i = 0; i < PLUME_SPRITE_COUNT; i++) {
                this.grayscaleSprites[i] = atlas.getSprite(
                        ResourceLocation.fromNamespaceAndPath("createpropulsion", "plume/plume" + (i + 1) + "_grayscale"));
            }
        }

        this.pickSprite();

        if (data.overrideColor() == null) {
            this.setColor(0xFFFFFF);
        } else {
            // Drops the alpha byte, so 0xFF8000 becomes red 1.0, green about 0.502 and blue 0.
            int rgb = data.overrideColor() & 0x00FFFFFF;
            this.setColor(
                    ((rgb >> 16) & 0xFF) / 255.0F,
                    ((rgb >> 8) & 0xFF) / 255.0F,
                    (rgb & 0xFF) / 255.0F
            );
        }
        // The starting alpha fades by trailCoverage, and tick brings it back to opaque within two
        // ticks.
        this.setAlpha(1.0f - this.trailCoverage);
    }

    @Override
    public void tick() {
        this.updateScale();

        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // The check uses the age before the increment, so the particle is removed on the tick that
        // begins with age equal to lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        final SubLevel trackingSubLevel = ((ParticleExtension) this).sable$getTrackingSubLevel();
        if (trackingSubLevel != null) {
            // The stored drift direction is rotated by the sublevel's pose each tick, so drift
            // follows a moving sublevel.
            this.sableResolvedSpreadDirection = trackingSubLevel.logicalPose().transformNormal(this.spreadDirection).normalize();
        }

        // apply kinematic velocity
        this.move(
                this.xd * this.currentSpeedMultiplier,
                this.yd * this.currentSpeedMultiplier,
                this.zd * this.currentSpeedMultiplier);

        // transition plume to smoke, change behavior and increase size
        if (this.currentState == PlumeParticle.ParticleState.PLUME
                && this.age >= this.smokeTransitionAge) {
            this.currentState = PlumeParticle.ParticleState.SMOKE;
            // A reset to white means the override colour only tints the plume stage.
            this.setColor(0xFFFFFF);
            this.baseSize *= 1.2f;
            this.currentFriction = this.getSmokeFriction();
        }

        // make the smoke go up
        if (this.currentState == PlumeParticle.ParticleState.SMOKE) {
            // Lift builds up in yd each smoke tick and is then damped by friction below.
            this.yd += this.smokeLift;
        }

        float percent = (float) this.age / this.lifetime;
        // scale the particle size over its lifetime
        if (this.currentState == PlumeParticle.ParticleState.PLUME) {
            // The plume grows from baseSize toward baseSize + 2. At half its life, 0.5^0.8 is
            // about 0.574, which adds about 1.15.
            this.quadSize = (this.baseSize + (float) Math.pow(percent, 0.8f) * 2.0f) * this.particleSize();
        } else {
            // The smoke starts near baseSize + 1.5 when percent is about 0.5 at the switch, then
            // shrinks linearly to baseSize + 0.5.
            this.quadSize = (this.baseSize - percent * 2.0f + 2.5f) * this.particleSize();
        }

        // apply drift starting a little before the smoke transition phase
        final int presmokeAge = this.smokeTransitionAge - 5;
        if (this.age >= presmokeAge && !this.hasCollided) {
            // Runs from 0 at five ticks before the switch to 1 at the end of life.
            float smoke_percent = (this.age - presmokeAge) / (float) (this.lifetime - presmokeAge);
            // The factor falls from 0.8 times spreadMagnitude to -0.2 times it, so after
            // smoke_percent 0.8 the drift reverses and pulls back.
            float aged_spread_magnitude = (0.8F - smoke_percent) * this.spreadMagnitude;
            Vec3 resolvedSpread = this.sableResolvedSpreadDirection == null
                    ? this.spreadDirection
                    : this.sableResolvedSpreadDirection;
            this.xd += resolvedSpread.x * this.getSmokeSpreadMagnitude() * aged_spread_magnitude;
            this.yd += resolvedSpread.y * this.getSmokeSpreadMagnitude() * aged_spread_magnitude;
            this.zd += resolvedSpread.z * this.getSmokeSpreadMagnitude() * aged_spread_magnitude;
        }

        // Friction comes after all velocity additions so that lift and drift are damped in the
        // same tick.
        this.xd *= this.currentFriction;
        this.yd *= this.currentFriction;
        this.zd *= this.currentFriction;

        this.pickSprite();

        // Reveal reaches 0.5 at age 1 and 1 from age 2 onward.
        final float reveal = Mth.clamp(this.age / 2.0f, 0.0f, 1.0f);
        this.setAlpha(Mth.lerp(reveal, 1.0f - this.trailCoverage, 1.0f));
    }

    private void pickSprite() {
        int frameIndex;

        if (this.currentState == PlumeParticle.ParticleState.PLUME) {
            // Plume frames cover ages up to the switch. At age 10 with a switch at 20, 0.5 * 6
            // gives frame 3.
            float plumeProgress = (float) this.age / this.smokeTransitionAge;
            int plumeFrame = (int) (plumeProgress * PLUME_SPRITE_COUNT);
            frameIndex = Mth.clamp(plumeFrame, 0, PLUME_SPRITE_COUNT - 1);
        } else { // SMOKE state
            int ageInSmokePhase = this.age - this.smokeTransitionAge;
            int smokePhaseDuration = this.lifetime - this.smokeTransitionAge;
            int smokeFrame;
            // Guards the division when a lifetime does not extend past the switch.
            if (smokePhaseDuration <= 0) {
                smokeFrame = 0;
            } else {
                // Integer arithmetic: with lifetime 42 and a switch at 20, age 31 gives 11 * 7 /
                // 22 = 3, which is frame 9 overall.
                smokeFrame = ageInSmokePhase * SMOKE_SPRITE_COUNT / smokePhaseDuration;
            }
            smokeFrame = Mth.clamp(smokeFrame, 0, SMOKE_SPRITE_COUNT - 1);
            frameIndex = PLUME_SPRITE_COUNT + smokeFrame;
        }

        // Use grayscale sprites for color tinting when in PLUME state
        if (this.currentState == PlumeParticle.ParticleState.PLUME && this.grayscaleSprites != null) {
            this.setSprite(this.grayscaleSprites[frameIndex]);
        } else if (this.cachedOverrideSprites != null) {
            // Cycle through the override textures by frame index
            this.setSprite(this.cachedOverrideSprites[frameIndex % this.cachedOverrideSprites.length]);
        } else {
            // Asks the sprite set for the frame at frameIndex out of 13.
            this.setSprite(this.spriteSet.get(frameIndex, TOTAL_SPRITE_COUNT));
        }
    }

    float getRandomSpread() {
        // Returns a value in [-spread, spread).
        return (this.random.nextFloat() * 2.0f - 1.0f) * this.getPlumeSpread();
    }

    /**
     * These getters hold the default tuning values that subclasses can override to change the
     * plume's look.
     */
    protected float getPlumeSpread() {
        return 0.05f;
    }

    protected float getPlumeBaseQuadSize() {
        return 2.0f;
    }

    protected float getPlumeFriction() {
        return 0.99f;
    }

    protected float getPlumeSpeedMultiplier() {
        return 0.144f;
    }

    protected int getPlumeBaseLifetime() {
        return 40;
    }

    protected float getSmokeSpreadMagnitude() {
        return 0.15F;
    }

    protected float getSmokeFriction() {
        return 0.96f;
    }

    protected float getSmokeBaseLift() {
        return 0.02f;
    }

    @Nonnull
    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_LIT;
    }

    /**
     * Creates one PlumeParticle for each spawn request, passing along the sprite set it was
     * registered with.
     */
    public static class Factory implements ParticleProvider<PlumeParticleData> {
        private final SpriteSet spriteSet;

        public Factory(final SpriteSet plumeSpriteSet) {
            this.spriteSet = plumeSpriteSet;
        }

        @Override
        public Particle createParticle(
                @Nonnull PlumeParticleData data, @Nonnull ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz) {
            return new PlumeParticle(level, x, y, z, dx, dy, dz, this.spriteSet, data);
        }
    }
}
