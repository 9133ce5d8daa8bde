/*
 * Exhaust effects of a thruster, run every tick on both sides. On the server, serverTick checks
 * that the thruster is firing and hands its nozzle position, exhaust direction, throttle, width
 * and fuel kind to sendPlume. sendPlume sends plume particles, and smoke when asked, one by one to
 * each player whose PlumeViewerPreferences want particles. On the client, clientTick keeps a
 * PlumeGlow light alive at the nozzle, coloured by thruster kind. Both sides use the same firing
 * test, so a multiblock member that has a controller never emits anything.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import dev.dorbeno.propulsionsimulated.client.render.plume.PlumeGlow;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticleData;
import dev.dorbeno.propulsionsimulated.particles.smoke.ThrusterSmokeParticleData;
import dev.ryanhcode.sable.Sable;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * What a firing thruster gives off: plume particles (and coal smoke from a solid fuel thruster)
 * sent from the server to the players who chose particle plumes, and a plume glow light on the
 * client. A multiblock fires from its controller only. RCS nozzles send their plumes through
 * sendPlume.
 */
public final class ThrusterExhaust {
    /** Plume speed at full throttle; the plume particle scales each step by its own multiplier. */
    private static final double PLUME_SPEED = 1.2;
    /**
     * Speed factor for smoke. Smoke moves along the unit exhaust direction at this fixed speed,
     * whatever the throttle.
     */
    private static final double SMOKE_SPEED = 0.1;
    /**
     * RGB components in the range 0 to 1, passed to PlumeGlow as separate red, green and blue
     * values.
     */
    private static final float[] FLAME_COLOR = {1.0f, 0.55f, 0.2f};
    private static final float[] ION_COLOR = {0.35f, 0.6f, 1.0f};

    private ThrusterExhaust() {
    }

    /**
     * A null controllerPos means the block entity is standalone or is the controller itself, so a
     * multiblock gives one plume and not one per block. Removed thrusters and zero thrust give
     * nothing.
     */
    private static boolean isFiring(final AbstractThrusterBlockEntity thruster) {
        return thruster.controllerPos == null && !thruster.isRemoved() && thruster.getCurrentThrust() > 0;
    }

    public static void serverTick(final AbstractThrusterBlockEntity thruster) {
        if (!isFiring(thruster) || !(thruster.getLevel() instanceof final ServerLevel level)) {
            return;
        }
        // A width of 1 passes null so the plume keeps its default size; wider multiblocks pass
        // their width, so a 3-wide thruster passes 3.0. Smoke is sent only for solid fuel
        // thrusters.
        sendPlume(level, thruster.getBlockPos(), thruster.getParticleDebugNozzlePositionLocal(),
                thruster.getParticleDebugExhaustDirectionLocal(), thruster.getThrottle(),
                thruster.width > 1 ? (float) thruster.width : null, thruster instanceof SolidFuelThrusterBlockEntity);
    }

    /**
     * Sends one nozzle's plume (and smoke) to the players who chose particle plumes. A null source
     * makes plumes that follow no thruster; a null size keeps the plume's default size.
     */
    public static void sendPlume(final ServerLevel level, @Nullable final BlockPos source, final Vec3 nozzle, final Vec3 exhaustDirection,
                                 final float throttle, @Nullable final Float size, final boolean smoke) {
        // Ten particles per tick at full throttle, at least one.
        final int rate = Math.max(1, Math.round(10 * throttle));
        // Normalised so that the speed depends only on throttle and PLUME_SPEED, not on the length
        // of the given vector.
        final Vec3 exhaust = exhaustDirection.normalize();
        // Speed never drops below a quarter of full. Throttle 0.1 gives 1.2 × 0.25 = 0.3, not
        // 0.12; throttle 1 gives 1.2.
        final Vec3 plumeVelocity = exhaust.scale(PLUME_SPEED * Math.max(throttle, 0.25f));
        // A single data object is shared by all players and particles in this call. It carries
        // only the source and size; the other fields are left empty or zero.
        final PlumeParticleData plume = new PlumeParticleData(source, List.of(), null, Vec3.ZERO, 0f, size, null);
        // Works on a snapshot of the player list, so changes to level.players() during the loop do
        // not affect it.
        for (final ServerPlayer player : List.copyOf(level.players())) {
            if (!PlumeViewerPreferences.wantsParticles(player)) {
                continue;
            }
            for (int i = 0; i < rate; i++) {
                // With a count of 0, vanilla sends one particle that uses the three offsets as its
                // velocity, scaled by the last argument of 1.0. The true flag is the force flag,
                // which raises the distance limit for that player.
                level.sendParticles(player, plume, true, nozzle.x, nozzle.y, nozzle.z, 0,
                        plumeVelocity.x, plumeVelocity.y, plumeVelocity.z, 1.0);
            }
            if (smoke) {
                // One smoke particle per player per tick, whatever the throttle. Its velocity is
                // the unit exhaust direction times SMOKE_SPEED.
                level.sendParticles(player, new ThrusterSmokeParticleData(), true, nozzle.x, nozzle.y, nozzle.z, 0,
                        exhaust.x, exhaust.y, exhaust.z, SMOKE_SPEED);
            }
        }
    }

    public static void clientTick(final AbstractThrusterBlockEntity thruster) {
        if (!isFiring(thruster)) {
            return;
        }
        // The light sits at the nozzle, in world space when the thruster rides a ship.
        final Vec3 at = Sable.HELPER.projectOutOfSubLevel(thruster.getLevel(), thruster.getParticleDebugNozzlePositionLocal());
        final long gameTime = thruster.getLevel().getGameTime();
        // Ion thrusters glow blue; every other kind uses the orange flame colour.
        final float[] color = thruster.isIonThruster() ? ION_COLOR : FLAME_COLOR;
        // Called on every client tick while firing, with the current throttle, so the glow follows
        // throttle changes.
        PlumeGlow.keep(thruster.getBlockPos(), at, gameTime, gameTime, thruster.getThrottle(), color[0], color[1], color[2]);
    }
}
