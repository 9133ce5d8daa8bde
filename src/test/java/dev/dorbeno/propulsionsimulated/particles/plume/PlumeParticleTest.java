/*
 * Covers plume particles from server emission to client motion. A firing vector thruster sends
 * particle plumes only to clients whose shader plume option is off, and a stopped server forgets
 * that choice. On the client a plume moves along its velocity and stops at blocks unless particle
 * physics is disabled. In follow mode it keeps to its thruster's exhaust axis. All tests share one
 * server level and a joined local player, so each config they change is reset in a finally block.
 */
package dev.dorbeno.propulsionsimulated.particles.plume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PlumeParticleTest {
    /**
     * Vector thruster facing up; the tests expect its nozzle below the block, at y 63.55 for a
     * block at y 64, exhausting downward.
     */
    static BlockState thrusterUp() {
        return PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP);
    }

    /**
     * Carries no block position, unlike the follow-mode data built in the last test, so a plume
     * from it has no thruster to track.
     */
    static final PlumeParticleData PLAIN = new PlumeParticleData(null, List.of(), null, Vec3.ZERO, 0f, null, null);

    static List<Particle> plumes(ParticleEngine engine) {
        // Other particle kinds in the shared engine are left out of the count.
        return engine.particles.stream().filter(p -> p instanceof PlumeParticle).toList();
    }

    @Test
    void aFiringThrusterSendsPlumesToPlayersWhoChoseParticles() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = TestMod.joinLocalPlayer(level, 0);
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        BlockPos pos = new BlockPos(0, 64, 0);
        TestMod.place(level, pos, thrusterUp());
        // A redstone block beside the thruster powers it, so each level tick fires it.
        level.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        engine.particles.clear();
        level.tick();
        assertEquals(0, plumes(engine).size(), "shader plumes are the default");

        // configure replaces the client config text; the finally block clears it again so
        // shaderPlumes returns to its default for later tests.
        TestMod.configure("client", "shaderPlumes = false");
        try {
            level.tick();
            List<Particle> sent = plumes(engine);
            // A full redstone signal gives ten plumes in the one tick.
            assertEquals(10, sent.size());
            for (Particle particle : sent) {
                assertEquals(63.55, particle.y, 1e-9, "at the nozzle");
                assertTrue(particle.yd < 0, "leaves along the exhaust");
            }
            // A second server stops, so the one the tests share keeps running.
            new MinecraftServer().stopServer();
            assertFalse(PlumeViewerPreferences.wantsParticles(player), "a stopped server forgets the choice");
        } finally {
            TestMod.configure("client", "");
        }
    }

    @Test
    void aPlumeMovesAlongItsVelocityAndStopsAtABlockUnlessPhysicsIsOff() {
        ServerLevel server = TestMod.serverLevel();
        TestMod.joinLocalPlayer(server, 0);
        Minecraft mc = Minecraft.getInstance();
        mc.level.setBlockAndUpdate(new BlockPos(0, 64, 1), Blocks.STONE.defaultBlockState());

        // The plume starts in the middle of the block in front of the stone at z 1 and heads
        // toward it along +z.
        Particle particle = mc.particleEngine.createParticle(PLAIN, 0.5, 64.5, 0.5, 0, 0, 1);
        Vec3 velocity = new Vec3(particle.xd, particle.yd, particle.zd);
        mc.particleEngine.tick();
        Vec3 step = new Vec3(particle.x - 0.5, particle.y - 64.5, particle.z - 0.5);
        // Normalized vectors are compared, so only the direction is checked: the first tick's
        // displacement points along the initial velocity, whatever its speed.
        assertEquals(0, step.normalize().subtract(velocity.normalize()).length(), 1e-9);
        for (int i = 0; i < 10; i++)
            mc.particleEngine.tick();
        // After ten more ticks the box must not pass the stone's face at z 1, within 1e-6.
        assertTrue(particle.getBoundingBox().maxZ <= 1.0 + 1e-6, "stopped at the stone");
        // Bounced off the stone, it drifts no more: once it turns to smoke, smoke friction alone slows it.
        for (int i = 0; i < 13; i++)
            mc.particleEngine.tick();
        // The velocity is compared across one tick as a ratio, so the check holds at any remaining
        // speed.
        double zd = particle.zd;
        mc.particleEngine.tick();
        assertEquals(0.96f, particle.zd / zd, 1e-6);

        // With physics off, the same start and eleven ticks carry the ghost past z 1.2, through
        // the stone. The flag is reset in finally because the config is shared.
        PropulsionConfig.DISABLE_PARTICLE_PHYSICS.set(true);
        try {
            Particle ghost = mc.particleEngine.createParticle(PLAIN, 0.5, 64.5, 0.5, 0, 0, 1);
            for (int i = 0; i < 11; i++)
                mc.particleEngine.tick();
            assertTrue(ghost.getBoundingBox().maxZ > 1.2, "passes through");
        } finally {
            PropulsionConfig.DISABLE_PARTICLE_PHYSICS.set(false);
        }
    }

    @Test
    void inFollowModeAPlumeStaysOnItsThrustersExhaustAxis() {
        ServerLevel server = TestMod.serverLevel();
        TestMod.joinLocalPlayer(server, 0);
        Minecraft mc = Minecraft.getInstance();
        BlockPos pos = new BlockPos(0, 64, 0);
        // The thruster is placed on the client level, where the plume is created, and the plume
        // data names its position.
        TestMod.place(mc.level, pos, thrusterUp());
        PlumeParticleData data = new PlumeParticleData(pos, List.of(), null, Vec3.ZERO, 0f, null, null);

        PropulsionConfig.DISABLE_PARTICLE_PLUME_CURVING.set(true);
        try {
            // The starting velocity has a sideways x part of 0.5. With curving disabled, x and z
            // must stay at 0.5 on every tick, so the plume moves only along the vertical axis.
            Particle particle = mc.particleEngine.createParticle(data, 0.5, 63.55, 0.5, 0.5, -1, 0);
            for (int i = 0; i < 5; i++) {
                mc.particleEngine.tick();
                assertEquals(0.5, particle.x, 1e-9);
                assertEquals(0.5, particle.z, 1e-9);
            }
            assertTrue(particle.y < 63.0, "moved down the axis");
        } finally {
            PropulsionConfig.DISABLE_PARTICLE_PLUME_CURVING.set(false);
        }
    }
}
