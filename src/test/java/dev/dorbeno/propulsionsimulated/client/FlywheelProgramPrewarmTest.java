/*
 * Checks that client ticks ask only the current Flywheel backend for its programs, and only once.
 * Under instancing, two ticks give one set of context-shader requests and none for indirect; after
 * switching to indirect, two more ticks give eight indirect requests.
 */
package dev.dorbeno.propulsionsimulated.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.engine_room.flywheel.api.backend.BackendManager;
import dev.engine_room.flywheel.backend.Backends;
import dev.engine_room.flywheel.backend.compile.ContextShader;
import dev.engine_room.flywheel.backend.compile.IndirectPrograms;
import dev.engine_room.flywheel.backend.compile.InstancingPrograms;
import java.util.List;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class FlywheelProgramPrewarmTest {
    @Test
    void theCurrentBackendsProgramsAreRequestedOnce() {
        // A joined local player gives the client a level and player before any tick event is
        // posted.
        TestMod.joinLocalPlayer(TestMod.serverLevel(), 0);
        InstancingPrograms instancing = new InstancingPrograms();
        IndirectPrograms indirect = new IndirectPrograms();
        // Fresh recording program holders are installed; the finally sets them and the backend
        // back to null so later tests start without them.
        InstancingPrograms.set(instancing);
        IndirectPrograms.set(indirect);
        try {
            BackendManager.setBackend(Backends.INSTANCING);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Six entries are the three contexts once for each instance type, so the second tick
            // added nothing; r.get(1) picks each request's context shader.
            assertEquals(List.of(ContextShader.DEFAULT, ContextShader.EMBEDDED, ContextShader.CRUMBLING,
                    ContextShader.DEFAULT, ContextShader.EMBEDDED, ContextShader.CRUMBLING),
                    instancing.requested.stream().map(r -> r.get(1)).toList());
            // No indirect request under instancing shows that only the active backend is
            // prewarmed.
            assertEquals(0, indirect.requested.size());

            BackendManager.setBackend(Backends.INDIRECT);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            // Eight is two instance types times one culling program and three draw programs, again
            // with nothing added by the second tick.
            assertEquals(8, indirect.requested.size(), "a culling program and three draw programs per instance type");
        } finally {
            BackendManager.setBackend(null);
            InstancingPrograms.set(null);
            IndirectPrograms.set(null);
        }
    }
}
