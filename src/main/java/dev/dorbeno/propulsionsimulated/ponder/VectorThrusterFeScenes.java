/*
 * Emits the ion thruster plume in Ponder scenes through ThrusterScenes' shared burst. The plume
 * differs from the plain one only by its colour override. The origin sits NOZZLE_OFFSET blocks
 * from the block centre toward direction, and the particles fly that way at ION_SPEED.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticleData;

import java.util.List;

import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Exhaust of FE-powered thrusters in Ponder scenes: a blue-tinted plume, emitted by the script.
 */
public final class VectorThrusterFeScenes {
    /** The ion thruster's plume colour, as its glow light has it (0.35, 0.6, 1.0). */
    private static final int ION_COLOR = 0x5999FF;
    /** The speed the solid fuel scene gives its exhaust. */
    private static final double ION_SPEED = 0.12;
    /** How far from the block centre the plume starts: just inside the exhaust face. */
    private static final double NOZZLE_OFFSET = 0.4;

    private VectorThrusterFeScenes() {
    }

    /**
     * Emits particlesPerTick ion plume particles every tick for durationTicks ticks from the face of
     * the block at (x, y, z) that looks along direction, flying that way. It does not block.
     */
    static void emitIonBurst(final CreateSceneBuilder scene, final SceneBuildingUtil util, final int x, final int y, final int z,
                             final Direction direction, final int particlesPerTick, final int durationTicks) {
        // Only the colour is overridden. Source, textures, startup, trail and size keep the plain
        // plume's values.
        final PlumeParticleData ion = new PlumeParticleData(null, List.of(), null, Vec3.ZERO, 0f, null, ION_COLOR);
        // E.g. block (2, 3, 2) and DOWN: centre (2.5, 3.5, 2.5) plus (0, -0.4, 0) gives (2.5, 3.1,
        // 2.5).
        final Vec3 origin = util.vector().centerOf(util.grid().at(x, y, z)).add(ThrusterScenes.along(direction, NOZZLE_OFFSET));
        // The velocity is ION_SPEED along direction, e.g. (0, -0.12, 0) for DOWN.
        ThrusterScenes.burst(scene, ion, origin, ThrusterScenes.along(direction, ION_SPEED), particlesPerTick, durationTicks);
    }
}
