/*
 * Drives a vector thruster through client ticks while watching Veil's light list. Firing adds one
 * point light that is kept and updated from tick to tick, and stopping frees it within four ticks.
 * With the VEIL_LIGHT option off, a firing thruster adds no light.
 */
package dev.dorbeno.propulsionsimulated.client.render.plume;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.light.data.PointLightData;
import foundry.veil.api.client.render.light.renderer.LightRenderHandle;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class PlumeGlowTest {
    /**
     * One client tick as the tests count it: the level ticks first, then the client tick event is
     * posted.
     */
    static void clientTick(ClientLevel level) {
        level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Test
    void aFiringThrusterKeepsOneLightThatIsFreedWhenItStops() {
        TestMod.joinLocalPlayer(TestMod.serverLevel(), 0);
        ClientLevel level = Minecraft.getInstance().level;
        List<LightRenderHandle<?>> lights = VeilRenderSystem.renderer().getLightRenderer().lights;
        // Counting the lights first lets the asserts ignore any lights left by earlier tests.
        int before = lights.size();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        VectorThrusterBlockEntity thruster = TestMod.place(level, new BlockPos(0, 64, 0),
                PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        thruster.setRedstonePower(15);

        clientTick(level);
        clientTick(level);
        assertEquals(before + 1, lights.size(), "one light per position, kept across calls");
        LightRenderHandle<?> light = lights.get(lights.size() - 1);
        // Two dirty marks after two ticks show the kept light was updated on each tick rather than
        // replaced.
        assertEquals(2, light.dirtyMarks);
        // 63.55 is 0.45 below the block's y of 64 for this up-facing thruster.
        assertEquals(63.55, ((PointLightData) light.getLightData()).getPosition().y, 1e-9);

        thruster.setRedstonePower(0);
        // Four ticks with no redstone power are enough for the light to be freed.
        for (int i = 0; i < 4; i++)
            clientTick(level);
        assertEquals(before, lights.size(), "freed once not kept");

        // The finally turns Veil lights back on and powers the thruster down, so later tests start
        // from the defaults.
        PropulsionConfig.VEIL_LIGHT.set(false);
        try {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            thruster.setRedstonePower(15);
            level.tick();
            assertEquals(before, lights.size(), "no light while Veil lights are off");
        } finally {
            PropulsionConfig.VEIL_LIGHT.set(true);
            thruster.setRedstonePower(0);
        }
    }
}
