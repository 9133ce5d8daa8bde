/*
 * Builds the Ponder scene that shows a Coral Generator powering a Hydropump through cables while
 * the pump drains a Fluid Tank. The scene method lays out a five-block row and fakes each
 * machine's state with the helper methods below. It interleaves text overlays with idle ticks to
 * pace the scene. Power and energy are written straight into block entity NBT, pump speed goes
 * through the block entity's setter, and the tank level goes through its controller. Nothing here
 * is simulated: every change happens at the point in the timeline where the scene calls it.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Ponder scene for the Hydropump: a Coral Generator powers the pump through cables, and the pump
 * drains a Fluid Tank through a short pipe run at an adjustable speed.
 */
public final class HydropumpScenes {

    /**
     * Energy written into the generator's EnergyStored tag once the coral bucket has been added.
     */
    private static final int GENERATOR_FE = 100_000;
    /**
     * Energy written into the pump's Energy tag while it is shown as powered; 0 is used for the
     * unpowered state.
     */
    private static final int PUMP_FE = 1000;
    /**
     * Length of one drain step in ticks; drainTank both removes fluid and idles once per step.
     */
    private static final int DRAIN_STEP_TICKS = 4;
    /**
     * Multiplier on the drain amount: at 2 each step removes twice what mbPerSecond alone would
     * give over the same ticks.
     */
    private static final int TIME_SCALE = 2;

    private HydropumpScenes() {
    }

    /**
     * Timeline: layout and initial state, then the reveal, fueling, pumping at three speeds, and
     * finally the power cut. Each idle call advances scene time, and overlay durations are roughly
     * matched to the idle that follows them.
     */
    public static void hydropump(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("hydropump", "Hydropump");

        // Five-by-five plate from the origin; every block the scene uses lies in the row z = 2.
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        BlockPos generatorPos = util.grid().at(0, 1, 2);
        BlockPos pumpPos = util.grid().at(2, 1, 2);
        BlockPos tankPos = util.grid().at(4, 1, 2);

        Selection generator = util.select().position(generatorPos);
        Selection pump = util.select().position(pumpPos);
        // The tank is a three-block column at x 4, so its fill level is read and set through the
        // controller (see fillTank).
        Selection tank = util.select().fromTo(4, 1, 2, 4, 3, 2);
        Selection pipes = util.select().position(1, 1, 2)
                .add(util.select().position(3, 1, 2));
        // The cable run sits one block up, over the generator, the first pipe and the pump.
        Selection cables = util.select().fromTo(0, 2, 2, 2, 2, 2);

        // Start with an unpowered pump, an empty generator and a mostly full tank.
        setPumpPower(scene, pump, 0);
        setGeneratorEnergy(scene, generator, 0);
        // Pre-set to 1000 so the pump's speed value matches the first drain, which runs at 1000 mB
        // per second.
        setPumpSpeed(scene, pumpPos, 1000);
        fillTank(scene, tankPos, 0.9f);

        // Show the tank, then the pump and pipes, then the generator.
        scene.world().showSection(tank, Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(pipes.copy().add(pump), Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(generator, Direction.DOWN);
        scene.idle(10);

        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("hydropump.intro")
                .pointAt(util.vector().centerOf(pumpPos))
                .placeNearTarget();
        scene.idle(90);

        // Cables are shown after the fluid line.
        scene.world().showSection(cables, Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(80)
                .sharedText("hydropump.needs_power")
                .pointAt(util.vector().topOf(util.grid().at(2, 2, 2)))
                .placeNearTarget();
        scene.idle(90);

        // Fuel the generator with a bucket of coral.
        scene.overlay().showText(70)
                .attachKeyFrame()
                .sharedText("hydropump.generator")
                .pointAt(util.vector().centerOf(generatorPos))
                .placeNearTarget();
        scene.idle(30);
        scene.overlay().showControls(
                        util.vector().blockSurface(generatorPos, Direction.WEST),
                        Pointing.RIGHT, 30)
                .rightClick()
                .withItem(new ItemStack(PropulsionItems.CORAL_BUCKET.get()));
        scene.idle(35);
        // Puts one bucket's worth (1000 mB) of coral fluid into the generator; the fill is skipped
        // if the block entity returns no handler.
        scene.world().modifyBlockEntity(generatorPos, CoralGeneratorBlockEntity.class, be -> {
            IFluidHandler handler = be.getFluidHandler(null);
            if (handler != null) {
                handler.fill(new FluidStack(PropulsionFluids.CORAL.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
            }
        });
        // Energy is set only after the fluid is in, so the generator reads as fueled before the
        // cables light up.
        setGeneratorEnergy(scene, generator, GENERATOR_FE);
        scene.effects().indicateSuccess(generatorPos);
        scene.idle(25);

        // Energy travels along the cables to the pump.
        for (int x = 0; x <= 2; x++) {
            scene.effects().indicateRedstone(util.grid().at(x, 2, 2));
            scene.idle(5);
        }
        setPumpPower(scene, pump, PUMP_FE);
        // A kinetic speed plus a pipe change propagated from the pump make the pipe network show
        // flow; the same pair with zero speed stops it at the end.
        scene.world().setKineticSpeed(pump, 32f);
        scene.world().propagatePipeChange(pumpPos);
        scene.effects().indicateSuccess(pumpPos);
        scene.idle(15);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("hydropump.pumping")
                .pointAt(util.vector().centerOf(util.grid().at(3, 1, 2)))
                .placeNearTarget();
        // At 1000 mB per second this removes 400 mB every 4 ticks, over 23 steps for the 90 ticks
        // asked, so 92 ticks pass.
        drainTank(scene, tankPos, 1000, 90);
        scene.idle(5);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("hydropump.speed")
                .pointAt(util.vector().blockSurface(pumpPos, Direction.NORTH))
                .placeNearTarget();
        // The scroll input and the speed text both last 90 ticks, covering the 30 ticks at the old
        // speed (8 steps, 32 ticks) and the start of the slow drain.
        scene.overlay().showScrollInput(util.vector().blockSurface(pumpPos, Direction.NORTH), Direction.NORTH, 90);
        drainTank(scene, tankPos, 1000, 30);
        // After each speed change the pipes are refreshed and drainTank runs at the same value, so
        // the tank's falling rate follows the setting.
        setPumpSpeed(scene, pumpPos, 250);
        scene.world().propagatePipeChange(pumpPos);
        scene.overlay().showText(80)
                .sharedText("hydropump.slow")
                .pointAt(util.vector().centerOf(tankPos.above()))
                .placeNearTarget();
        // 250 mB per second gives 100 mB per step; the 2000 below gives 800.
        drainTank(scene, tankPos, 250, 90);
        setPumpSpeed(scene, pumpPos, 2000);
        scene.world().propagatePipeChange(pumpPos);
        scene.overlay().showText(80)
                .sharedText("hydropump.fast")
                .pointAt(util.vector().centerOf(tankPos.above()))
                .placeNearTarget();
        drainTank(scene, tankPos, 2000, 90);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("hydropump.any_target")
                .pointAt(util.vector().centerOf(util.grid().at(1, 1, 2)))
                .placeNearTarget();
        scene.idle(100);

        // Cut the power: the pump stops.
        setPumpPower(scene, pump, 0);
        setGeneratorEnergy(scene, generator, 0);
        scene.world().setKineticSpeed(pump, 0f);
        scene.world().propagatePipeChange(pumpPos);
        scene.effects().indicateRedstone(pumpPos);
        scene.overlay().showText(80)
                .sharedText("hydropump.no_power")
                .pointAt(util.vector().centerOf(pumpPos))
                .placeNearTarget();
        scene.idle(90);

        scene.markAsFinished();
    }

    /**
     * Overwrites the pump's Energy NBT value; 0 shows it unpowered and PUMP_FE shows it powered.
     */
    static void setPumpPower(CreateSceneBuilder scene, Selection pump, int fe) {
        scene.world().modifyBlockEntityNBT(pump, HydropumpBlockEntity.class,
                nbt -> nbt.putInt("Energy", fe));
    }

    /**
     * Works like setPumpPower, but the generator's tag is EnergyStored rather than Energy.
     */
    private static void setGeneratorEnergy(CreateSceneBuilder scene, Selection generator, int fe) {
        scene.world().modifyBlockEntityNBT(generator, CoralGeneratorBlockEntity.class,
                nbt -> nbt.putInt("EnergyStored", fe));
    }

    /**
     * Uses the block entity's setter instead of NBT. The scene passes the same values here that it
     * passes as mbPerSecond to drainTank.
     */
    static void setPumpSpeed(CreateSceneBuilder scene, BlockPos pumpPos, int speed) {
        scene.world().modifyBlockEntity(pumpPos, HydropumpBlockEntity.class,
                be -> be.setPumpingSpeed(speed));
    }

    /** Sets the tank's fill level through its controller block entity. */
    static void fillTank(CreateSceneBuilder scene, BlockPos tankPos, float fraction) {
        // Any block of the tank can be given. The controller holds the shared inventory, and if
        // none is found the level is left unchanged.
        scene.world().modifyBlockEntity(tankPos, FluidTankBlockEntity.class, be -> {
            FluidTankBlockEntity controller = be.getControllerBE();
            if (controller == null)
                return;
            // Rounded share of capacity; for example, a capacity of 8000 with 0.9 gives 7200 mB of
            // coral fluid.
            int amount = Math.round(controller.getTankInventory().getCapacity() * fraction);
            controller.getTankInventory().setFluid(new FluidStack(PropulsionFluids.CORAL.get(), amount));
        });
    }

    private static void drainTank(CreateSceneBuilder scene, BlockPos tankPos, int mbPerSecond, int ticks) {
        // Drain in steps at the given rate, scaled by TIME_SCALE so the level change is visible.
        int perStep = Math.max(1, mbPerSecond * DRAIN_STEP_TICKS * TIME_SCALE / 20);
        // Runs ceil(ticks / 4) steps, so the time spent is rounded up to a multiple of 4: 90 ticks
        // become 23 steps and 92 ticks.
        for (int elapsed = 0; elapsed < ticks; elapsed += DRAIN_STEP_TICKS) {
            scene.world().modifyBlockEntity(tankPos, FluidTankBlockEntity.class, be -> {
                FluidTankBlockEntity controller = be.getControllerBE();
                if (controller != null) {
                    // Each step drains through the controller so the whole column's level drops.
                    controller.getTankInventory().drain(perStep, IFluidHandler.FluidAction.EXECUTE);
                }
            });
            scene.idle(DRAIN_STEP_TICKS);
        }
    }
}
