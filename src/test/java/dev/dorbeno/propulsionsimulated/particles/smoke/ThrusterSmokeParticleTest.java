/*
 * Round-trips thruster smoke data through its stream codec, then spawns smoke from the decoded
 * copy. It checks that the blue tint and the lifetime carried in the data reach the particle.
 */
package dev.dorbeno.propulsionsimulated.particles.smoke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ThrusterSmokeParticleTest {
    @Test
    void smokeTakesItsLifetimeAndTintFromItsData() {
        TestMod.joinLocalPlayer(TestMod.serverLevel(), 0);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
        ThrusterSmokeParticleData tinted = new ThrusterSmokeParticleData(1.5f, 30, 0.1f, 0.2f, 0.3f);
        // The codec writes to a plain buffer with the built-in registry access, and the data is
        // read back from that same buffer.
        ThrusterSmokeParticleData.STREAM_CODEC.encode(buf, tinted);
        ThrusterSmokeParticleData data = ThrusterSmokeParticleData.STREAM_CODEC.decode(buf);
        assertEquals(tinted, data);

        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        Particle smoke = engine.createParticle(data, 0.5, 64, 0.5, 0, 0.1, 0);
        assertTrue(smoke instanceof ThrusterSmokeParticle);
        assertEquals(0.3f, smoke.bCol);
        // With a lifetime of 30 the smoke is still alive after 30 engine ticks; the 31st tick
        // removes it from the engine's list.
        for (int i = 0; i < 30; i++)
            engine.tick();
        assertTrue(smoke.isAlive());
        engine.tick();
        assertFalse(engine.particles.contains(smoke));
    }
}
