/*
 * Drives single nozzles of a full RCS thruster on a test ship through three control paths. One is
 * a computer API call that sets power by a position key. One is a stick used on a nozzle face,
 * which sets a redstone-link frequency. The last is a peripheral call whose effect shows up as
 * plume particles. Each test places the thruster at RcsThrusterTest.POS through
 * RcsThrusterTest.rcs, which also adds it to the ship's plot. Results are then read from the
 * impulses recorded by one physics tick of DT, or from the client particle list.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import static dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterTest.DT;
import static dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterTest.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.core.computer.Computer;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.PlumeViewerPreferences;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.particles.plume.PlumeParticle;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class RcsNozzleTest {
    @Test
    void aVectorThrusterAndAnRcsNozzleAt500PnGiveEqualImpulses() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        BlockPos thrusterPos = POS.west(2);
        TestMod.place(level, thrusterPos, PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, Direction.UP));
        ship.getPlot().addBlock(thrusterPos);
        RcsThrusterTest.rcs(level, false, Direction.DOWN, ship);
        Computer computer = new Computer(level, POS.east());
        // Keys pick blocks by position: "-2,64,0" is the vector thruster two blocks west of POS,
        // and the "#1" suffix on POS's key addresses one nozzle of the RCS block.
        computer.call(computer.getApi("thrusters"), "setAll", Map.of("-2,64,0", 500.0, "0,64,0#1", 500.0));

        ship.physicsTick(DT);
        // 500 PN of 1000 raw units each for 0.05 s; the thruster pushes up, nozzle 1 (exhausting north) pushes south.
        double expected = 500 * 1000 * DT;
        // Index 0 is expected to be the thruster's upward push and index 1 the nozzle's southward
        // one. Measuring the distance to the expected vector within 1e-6 checks direction and
        // magnitude at once.
        assertEquals(0, ship.impulses().get(0).impulse().distance(0, expected, 0), 1e-6);
        assertEquals(0, ship.impulses().get(1).impulse().distance(0, 0, expected), 1e-6);
    }

    @Test
    void aStickOnTheThirdNozzlesFirstSlotTunesOnlyThatNozzle() {
        ServerLevel level = TestMod.serverLevel();
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        RcsThrusterTest.rcs(level, false, Direction.DOWN, ship);
        ServerPlayer player = new ServerPlayer(level, 0);
        ItemStack stick = new ItemStack(Items.STICK);
        player.setItemInHand(InteractionHand.MAIN_HAND, stick);
        // Nozzle 3 exhausts south; its first slot is on the south face, a quarter block above the nozzle.
        level.getBlockState(POS).useItemOn(stick, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(0.5, 64.75, 1), Direction.SOUTH, POS, false));

        // A transmitter whose first frequency slot holds a stick, powered by a redstone block
        // above it. Only the nozzle whose slot was set to a stick should answer, so exactly one
        // impulse is expected.
        BlockPos at = POS.east(4);
        RedstoneLinkBlockEntity transmitter = TestMod.place(level, at, AllBlocks.REDSTONE_LINK.defaultBlockState());
        // The placed link is ticked once before its frequency is changed, the same order
        // transmitOnRed uses.
        level.tick();
        transmitter.getLink().setFrequency(true, new ItemStack(Items.STICK));
        level.setBlockAndUpdate(at.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ship.physicsTick(DT);
        assertEquals(1, ship.impulses().size());
        // The push acts at the middle of the nozzle's south face, (0.5, 64.5, 1). Its z is
        // negative because a southward exhaust pushes the ship north.
        assertEquals(new Vector3d(0.5, 64.5, 1), ship.impulses().get(0).point());
        assertEquals(-PropulsionConfig.RCS_THRUST.get() * 1000 * DT, ship.impulses().get(0).impulse().z(), 1e-6);
    }

    @Test
    void aFiringNozzleSendsPlumesOnlyToPlayersWhoChoseParticles() throws LuaException {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = TestMod.joinLocalPlayer(level, 0);
        List<Particle> particles = Minecraft.getInstance().particleEngine.particles;
        RcsThrusterTest.rcs(level, false, Direction.DOWN, new ServerSubLevel(level, "ship"));
        // Nozzle 3 is run at the fraction 0.5 through the peripheral found on the thruster's up
        // face.
        new Computer(level, POS.above()).call(level.getCapability(PeripheralCapability.get(), POS, Direction.UP),
                "setNozzlePowerNormalized", 3.0, 0.5);
        // Particles from placement or earlier tests are cleared, so the counts below hold only
        // this tick's plumes.
        particles.clear();
        level.tick();
        assertEquals(0, particles.size(), "shader plumes are the default");

        // Opting the player out of shader plumes makes the server send particle plumes to this
        // client from the next tick on.
        PlumeViewerPreferences.set(player, false);
        level.tick();
        assertEquals(5, particles.size(), "half power, half the plume");
        for (Particle particle : particles) {
            assertTrue(particle instanceof PlumeParticle);
            // Every plume starts exactly at the nozzle's face centre, (0.5, 64.5, 1), with no
            // spread.
            assertEquals(new Vec3(0.5, 64.5, 1), new Vec3(particle.x, particle.y, particle.z), "at nozzle 3");
            assertTrue(particle.zd > 0, "leaves southward");
        }
        // The choice is kept per player UUID in shared state. Forgetting it keeps later tests that
        // join player 0 on the shader default.
        PlumeViewerPreferences.forget(player.getUUID());
    }
}
