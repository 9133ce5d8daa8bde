/*
 * Helpers that make Ponder scenes spawn exhaust particles themselves. emitManualThrusterBurst
 * builds a plain plume, works out its origin and velocity, and calls burst, which queues a Burst
 * instruction. Each tick that instruction adds a fixed number of particles at one point with one
 * velocity until its duration runs out. along and burst are also used by other scene classes.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticleData;

import java.util.List;

import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

/**
 * Exhaust that a Ponder script emits itself, since a thruster in a scene is not fired by its block
 * entity.
 */
public final class ThrusterScenes {
    private ThrusterScenes() {
    }

    /**
     * Emits particlesPerTick plume particles every tick for durationTicks ticks, from the centre of
     * the block at (x, y, z) moved by the offset, flying along exhaust at speed. It does not block:
     * the script goes on at once and the burst runs beside it.
     */
    static void emitManualThrusterBurst(final CreateSceneBuilder scene, final SceneBuildingUtil util,
                                        final int x, final int y, final int z,
                                        final double offX, final double offY, final double offZ,
                                        final Direction exhaust, final int particlesPerTick, final int durationTicks,
                                        final double speed) {
        // No source block: the particles never follow a thruster, they just fly.
        final PlumeParticleData plume = new PlumeParticleData(null, List.of(), null, Vec3.ZERO, 0f, null, null);
        // E.g. block (2, 1, 2) with offset (0, -0.4, 0): centre (2.5, 1.5, 2.5) becomes (2.5, 1.1,
        // 2.5).
        final Vec3 origin = util.vector().centerOf(util.grid().at(x, y, z)).add(offX, offY, offZ);
        burst(scene, plume, origin, along(exhaust, speed), particlesPerTick, durationTicks);
    }

    static Vec3 along(final Direction direction, final double length) {
        // The direction's unit step scaled to length. E.g. UP and 0.12 give (0, 0.12, 0).
        return new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ()).scale(length);
    }

    static void burst(final CreateSceneBuilder scene, final ParticleOptions particle, final Vec3 origin,
                      final Vec3 velocity, final int particlesPerTick, final int durationTicks) {
        // The instruction is queued at the script's current point, so the burst starts when the
        // scene reaches it.
        scene.addInstruction(new Burst(particle, origin, velocity, particlesPerTick, durationTicks));
    }

    /**
     * One options object, origin and velocity serve every particle the burst spawns.
     */
    private static final class Burst extends TickingInstruction {
        private final ParticleOptions particle;
        private final Vec3 origin;
        private final Vec3 velocity;
        private final int particlesPerTick;

        private Burst(final ParticleOptions particle, final Vec3 origin, final Vec3 velocity,
                      final int particlesPerTick, final int durationTicks) {
            // false makes it non-blocking, and durationTicks is how many ticks it lasts.
            super(false, durationTicks);
            this.particle = particle;
            this.origin = origin;
            this.velocity = velocity;
            this.particlesPerTick = particlesPerTick;
        }

        @Override
        public void tick(final PonderScene scene) {
            // super.tick counts down the remaining ticks, which ends the instruction after
            // durationTicks.
            super.tick(scene);
            // E.g. 3 per tick for 40 ticks spawns 120 particles, all from origin with identical
            // velocity. Zero or a negative count spawns none.
            for (int i = 0; i < this.particlesPerTick; i++) {
                scene.getWorld().addParticle(this.particle, this.origin.x, this.origin.y, this.origin.z,
                        this.velocity.x, this.velocity.y, this.velocity.z);
            }
        }
    }
}
