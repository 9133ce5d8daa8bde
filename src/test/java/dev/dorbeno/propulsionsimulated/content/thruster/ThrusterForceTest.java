/*
 * Checks the force that thrusters give a ship sub-level during its physics tick. A powered
 * thruster adds one impulse per tick along its facing, equal to its maximum thrust times DT; an
 * unpowered one adds none. A 3x3x3 block of thrusters merges into one width-3 multiblock, and its
 * controller reports the thrust of the nine-block face. Removing a member dissolves the
 * multiblock. A vector thruster's swivel coordinates set both the impulse direction and its
 * application point, and convert back to the same coordinates. DT and the placement helpers are
 * shared with the other thruster tests.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterPhysics;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ThrusterForceTest {
    /**
     * The physics step passed to physicsTick. Expected impulses are a force times this value.
     */
    static final double DT = 0.05;

    static BlockState vectorThruster(Direction facing) {
        return PropulsionBlocks.VECTOR_THRUSTER.get().defaultBlockState().setValue(ThrusterBlock.FACING, facing);
    }

    @Test
    void aPoweredThrusterOnAShipPushesAlongItsFacing() {
        ServerLevel level = TestMod.serverLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        VectorThrusterBlockEntity thruster = TestMod.place(level, pos, vectorThruster(Direction.UP));
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(pos);
        level.tick();

        ship.physicsTick(DT);
        // With a signal of 0 no impulse is recorded at all, not even a zero-length one.
        assertTrue(ship.impulses().isEmpty(), "redstone 0 gives no force");

        level.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ship.physicsTick(DT);
        assertEquals(1, ship.impulses().size());
        RigidBodyHandle.Impulse impulse = ship.impulses().get(0);
        // The magnitude is getMaxThrustPn times DT, and the normalised impulse has y=1, straight
        // along the UP facing.
        assertEquals(thruster.getMaxThrustPn() * DT, impulse.impulse().length(), 1e-6);
        assertEquals(1.0, new Vector3d(impulse.impulse()).normalize().y, 1e-9);
    }

    /**
     * Fills the 2x2x2 cube from origin to origin+(1,1,1) in one pass, with no tick between
     * placements.
     */
    static void placeCube(ServerLevel level, BlockPos origin, BlockState state) {
        BlockPos.betweenClosed(origin, origin.offset(1, 1, 1)).forEach(pos -> level.setBlockAndUpdate(pos, state));
    }

    @Test
    void twentySevenThrustersPlacedOnePerTickFormOneWidthThreeMultiblockThatAMembersSignalDrivesUntilOneBreaks() {
        ServerLevel level = TestMod.serverLevel();
        BlockPos origin = new BlockPos(0, 64, 0);
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        // The level ticks after every placement, so the 3x3x3 structure forms out of blocks added
        // one at a time.
        for (BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(2, 2, 2))) {
            level.setBlockAndUpdate(pos, vectorThruster(Direction.UP));
            ship.getPlot().addBlock(pos);
            level.tick();
        }
        AbstractThrusterBlockEntity controller = (AbstractThrusterBlockEntity) level.getBlockEntity(origin);
        AbstractThrusterBlockEntity member = (AbstractThrusterBlockEntity) level.getBlockEntity(origin.offset(1, 1, 1));
        assertEquals(3, member.width);
        // The centre member names the origin as its controller, and getControllerBE returns that
        // same object.
        assertEquals(origin, member.controllerPos);
        assertSame(controller, member.getControllerBE());

        // The redstone block at (3,2,2) touches only the member at (2,2,2), yet one impulse comes
        // from the controller: 9 x 1000 x units per pn x 0.05, the nine blocks of the 3x3 face
        // each giving 1000.
        level.setBlockAndUpdate(origin.offset(3, 2, 2), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ship.physicsTick(DT);
        assertEquals(1, ship.impulses().size());
        Vector3d expected = new Vector3d(0, 9 * 1000 * PropulsionConfig.getThrustUnitsPerPnOrDefault() * DT, 0);
        assertTrue(expected.equals(ship.impulses().get(0).impulse(), 1e-6), "nine blocks' thrust up, from the controller");

        // Removing the centre member breaks up the structure, and both the controller and its east
        // neighbour become single blocks again.
        level.removeBlock(member.getBlockPos(), false);
        assertNull(level.getBlockEntity(member.getBlockPos()));
        assertFalse(controller.isMultiblock());
        assertFalse(((AbstractThrusterBlockEntity) level.getBlockEntity(origin.east())).isMultiblock());
    }

    @Test
    void aVectorThrustersForceActsWhereItsNozzleSwivels() {
        ServerLevel level = TestMod.serverLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        VectorThrusterBlockEntity thruster = TestMod.place(level, pos, vectorThruster(Direction.NORTH));
        // The thruster faces NORTH, so its signal comes from the block above.
        level.setBlockAndUpdate(pos.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        ship.getPlot().addBlock(pos);
        level.tick();

        // Coordinates (0.5, -0.5) tilt the nozzle off axis. The direction gains a non-zero x, the
        // impulse points along it, and it acts at the point applicationPoint derives from the
        // position, facing and direction.
        thruster.setVectorCoordinates(0.5f, -0.5f);
        ship.physicsTick(DT);
        Vector3d direction = thruster.getThrustDirectionLocal();
        assertNotEquals(0.0, direction.x, 1e-3);
        assertEquals(VectorThrusterPhysics.applicationPoint(pos, Direction.NORTH, direction), ship.impulses().get(0).point());
        assertEquals(direction.normalize(new Vector3d()), new Vector3d(ship.impulses().get(0).impulse()).normalize());
        // coordinatesForThrustDirection turns the direction back into the coordinates that were
        // set, within 1e-5.
        assertEquals(0.5f, thruster.coordinatesForThrustDirection(direction).x(), 1e-5);
        assertEquals(-0.5f, thruster.coordinatesForThrustDirection(direction).y(), 1e-5);
    }
}
