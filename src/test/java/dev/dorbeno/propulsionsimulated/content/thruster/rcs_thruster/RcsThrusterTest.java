/*
 * Tests a full RCS thruster driven by redstone links and boosted by hydrazine. It also holds the
 * fixtures the other RCS tests import: the block position POS, the physics step DT, a
 * powered-transmitter helper and a placement helper. The placement helper puts the block on the
 * server level, adds it to the ship's plot and ticks once. That sets the block entity up before
 * tests read or drive it.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class RcsThrusterTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Physics step in seconds passed to physicsTick; the expected impulses below are thrust × 1000
     * × DT, so they scale with it.
     */
    static final double DT = 0.05;

    /** A transmitter on (red dye, red dye) powered at 15, in range of POS. */
    static void transmitOnRed(ServerLevel level) {
        // The link is placed four blocks east and ticked once before both frequency slots are set.
        // It is then powered by the redstone block placed directly above it.
        BlockPos at = POS.east(4);
        RedstoneLinkBlockEntity transmitter = TestMod.place(level, at, AllBlocks.REDSTONE_LINK.defaultBlockState());
        level.tick();
        transmitter.getLink().setFrequency(true, new ItemStack(Items.RED_DYE));
        transmitter.getLink().setFrequency(false, new ItemStack(Items.RED_DYE));
        level.setBlockAndUpdate(at.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
    }

    static RcsThrusterBlockEntity rcs(ServerLevel level, boolean single, Direction normal, ServerSubLevel ship) {
        RcsThrusterBlockEntity rcs = TestMod.place(level, POS, (single ? PropulsionBlocks.SINGLE_RCS_THRUSTER : PropulsionBlocks.RCS_THRUSTER)
                .get().defaultBlockState().setValue(RcsThrusterBlock.FACING, normal));
        ship.getPlot().addBlock(POS);
        level.tick();
        return rcs;
    }

    @Test
    void aFullRcsNozzleOnItsLinkPushesAndHydrazineBoostsIt() {
        ServerLevel level = TestMod.serverLevel();
        ServerSubLevel ship = new ServerSubLevel(level, "ship");
        RcsThrusterBlockEntity rcs = rcs(level, false, Direction.DOWN, ship);
        // A full RCS block has four nozzles, each with its own link. Only link 1 gets the
        // transmitter's pair of frequencies, so nozzle 1 alone reaches full power and nozzle 0
        // stays at zero.
        assertEquals(4, rcs.links.length);
        rcs.links[1].setFrequency(true, new ItemStack(Items.RED_DYE));
        rcs.links[1].setFrequency(false, new ItemStack(Items.RED_DYE));
        transmitOnRed(level);
        assertEquals(1f, rcs.getNozzlePower(1));
        assertEquals(0f, rcs.getNozzlePower(0));

        ship.physicsTick(DT);
        assertEquals(1, ship.impulses().size());
        RigidBodyHandle.Impulse impulse = ship.impulses().get(0);
        // For nozzle 1 of a full block mounted facing down, RcsOrientation gives an east exhaust;
        // the push therefore points west, hence the negative x.
        Direction exhaust = RcsOrientation.direction(RcsOrientation.exhaust(false, 1), Direction.DOWN);
        assertEquals(Direction.EAST, exhaust);
        assertEquals(new Vector3d(-PropulsionConfig.RCS_THRUST.get() * 1000 * DT, 0, 0), impulse.impulse());
        // The push acts at the centre of the block's east face: x = 1, halfway up, halfway along
        // z.
        assertEquals(new Vector3d(1, 64.5, 0.5), impulse.point());
        assertFalse(rcs.isBoosted());

        // Filling 1000 mB of hydrazine turns the boost on at once, with no tick in between.
        rcs.tank.getPrimaryHandler().fill(new FluidStack(PropulsionFluids.HYDRAZINE.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
        assertTrue(rcs.isBoosted());
        ship.physicsTick(DT);
        // Expected length is thrust × multiplier × 1000 × 0.05 from the config values. Only the
        // length is compared, not the direction.
        assertEquals(PropulsionConfig.RCS_THRUST.get() * PropulsionConfig.RCS_HYDRAZINE_THRUST_MULTIPLIER.get() * 1000 * DT,
                ship.impulses().get(1).impulse().length(), 1e-6);
        for (int i = 0; i < 8; i++)
            level.tick();
        // Eight level ticks at a quarter millibucket each account for the 2 mB burned, 1000 down
        // to 998.
        assertEquals(998, rcs.tank.getPrimaryHandler().getFluidAmount(), "one nozzle burns a quarter mB a tick");
        assertEquals(0, rcs.tank.getPrimaryHandler().fill(new FluidStack(net.minecraft.world.level.material.Fluids.WATER, 10),
                IFluidHandler.FluidAction.EXECUTE), "only liquid fuels go in");
    }
}
