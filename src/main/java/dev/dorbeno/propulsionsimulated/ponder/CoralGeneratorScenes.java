/*
 * Builds a Ponder scene for the coral generator: filling it with coral fluid, turning fuel into
 * stored energy, and being fed by a pump from a tank. Fluid and energy are shown by writing them
 * directly. setGeneratorCoral and transfer empty the generator's handler and refill it, and
 * setGeneratorEnergy writes the EnergyStored NBT key. The pump and tank setup uses HydropumpScenes
 * helpers. One text step shows only if fuel properties are registered for coral, so the scene's
 * length depends on that lookup.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlockEntity;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorFuelManager;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorFuelProperties;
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

public final class CoralGeneratorScenes {

    /**
     * The energy value given to the pump when it is switched on.
     */
    private static final int PUMP_FE = 1000;

    private CoralGeneratorScenes() {
    }

    public static void coralGenerator(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);

        scene.title("coral_generator", "Coral Generator");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        // The generator is in the centre with the pump east of it and a three-block tank column at
        // x=4. The cables run over the generator and pump at y=2.
        BlockPos gen = util.grid().at(2, 1, 2);
        BlockPos pump = util.grid().at(3, 1, 2);
        BlockPos tank = util.grid().at(4, 1, 2);
        Selection genSel = util.select().position(gen);
        Selection pumpSel = util.select().position(pump);
        Selection tankSel = util.select().fromTo(4, 1, 2, 4, 3, 2);
        Selection cables = util.select().fromTo(2, 2, 2, 3, 2, 2);

        // The scene starts with zero energy and an unpowered pump already set to speed 400, and
        // the tank 90% full, all before anything is shown.
        setGeneratorEnergy(scene, genSel, 0);
        HydropumpScenes.setPumpPower(scene, pumpSel, 0);
        HydropumpScenes.setPumpSpeed(scene, pump, 400);
        HydropumpScenes.fillTank(scene, tank, 0.90f);

        scene.world().showSection(genSel, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("coral_generator.intro")
                .pointAt(util.vector().centerOf(gen))
                .placeNearTarget();
        scene.idle(90);

        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("coral_generator.fuel")
                .pointAt(util.vector().centerOf(gen))
                .placeNearTarget();
        scene.idle(20);
        scene.overlay().showControls(util.vector().blockSurface(gen, Direction.WEST), Pointing.RIGHT, 30)
                .rightClick()
                .withItem(new ItemStack(PropulsionItems.CORAL_BUCKET.get()));
        scene.idle(35);
        setGeneratorCoral(scene, gen, 1000);
        scene.effects().indicateSuccess(gen);
        scene.idle(55);

        // If the lookup returns null or a rate of 0 or less, both the rate text and its 90-tick
        // idle are skipped, so the scene runs shorter.
        CoralGeneratorFuelProperties props = CoralGeneratorFuelManager.getProperties(PropulsionFluids.CORAL.get());
        if (props != null && props.fePerMb() > 0) {
            scene.overlay().showText(80)
                    .sharedText("coral_generator.rate", props.fePerMb())
                    .pointAt(util.vector().centerOf(gen))
                    .placeNearTarget();
            scene.idle(90);
        }

        scene.world().showSection(cables, Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("coral_generator.output")
                .pointAt(util.vector().topOf(gen))
                .placeNearTarget();
        // Over eight 12-tick steps (96 ticks), coral falls 100 mB per step and energy rises 20000
        // FE per step. At i=8 the generator holds 200 mB and 160000 FE.
        for (int i = 1; i <= 8; i++) {
            setGeneratorCoral(scene, gen, 1000 - i * 100);
            setGeneratorEnergy(scene, genSel, i * 20000);
            scene.effects().indicateRedstone(util.grid().at(2, 2, 2));
            scene.idle(12);
        }
        scene.idle(10);

        scene.world().showSection(pumpSel, Direction.DOWN);
        scene.world().showSection(tankSel, Direction.DOWN);
        scene.idle(20);
        scene.overlay().showText(110)
                .attachKeyFrame()
                .sharedText("coral_generator.feed")
                .pointAt(util.vector().centerOf(pump))
                .placeNearTarget();
        scene.idle(10);

        // The pump needs power, rotation speed and a pipe update before fluid appears to move.
        // propagatePipeChange refreshes the pipe network after the speed change.
        scene.effects().indicateRedstone(util.grid().at(3, 2, 2));
        HydropumpScenes.setPumpPower(scene, pumpSel, PUMP_FE);
        scene.world().setKineticSpeed(pumpSel, 32.0f);
        scene.world().propagatePipeChange(pump);
        scene.effects().indicateSuccess(pump);

        // Ten transfers of 400 mB take 4000 mB from the tank over 100 ticks. The generator stays
        // at 1000 mB the whole time.
        for (int i = 0; i < 10; i++) {
            transfer(scene, tank, gen, 400);
            scene.idle(10);
        }
        scene.idle(10);
        // The 8000 and 1_000_000 are fixed numbers in the text, not values read from the
        // generator.
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("coral_generator.storage", 8000, 1_000_000)
                .pointAt(util.vector().centerOf(gen))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }

    /**
     * Writes the same value on every CoralGeneratorBlockEntity in the selection.
     */
    private static void setGeneratorEnergy(CreateSceneBuilder scene, Selection sel, int fe) {
        scene.world().modifyBlockEntityNBT(sel, CoralGeneratorBlockEntity.class, nbt ->
                nbt.putInt("EnergyStored", fe));
    }

    /**
     * Draining first makes mb the new amount rather than an addition. An mb of 0 or less leaves
     * the generator empty.
     */
    private static void setGeneratorCoral(CreateSceneBuilder scene, BlockPos pos, int mb) {
        scene.world().modifyBlockEntity(pos, CoralGeneratorBlockEntity.class, be -> {
            var h = be.getFluidHandler(null);
            if (h == null) {
                return;
            }
            h.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE);
            if (mb > 0) {
                h.fill(
                        new FluidStack(PropulsionFluids.CORAL.get(), mb),
                        IFluidHandler.FluidAction.EXECUTE
                );
            }
        });
    }

    // Drains the tank and keeps the generator topped up at 1000 mB
    private static void transfer(CreateSceneBuilder scene, BlockPos tank, BlockPos gen, int mb) {
        // The drain acts on the controller's tank inventory. If getControllerBE returns null,
        // nothing is drained.
        scene.world().modifyBlockEntity(tank, FluidTankBlockEntity.class, be -> {
            FluidTankBlockEntity ctrl = be.getControllerBE();
            if (ctrl != null) {
                ctrl.getTankInventory().drain(mb, IFluidHandler.FluidAction.EXECUTE);
            }
        });
        // Because the generator is emptied and refilled to 1000 mB each call, the mb argument
        // changes only the tank's level.
        scene.world().modifyBlockEntity(gen, CoralGeneratorBlockEntity.class, be -> {
            var h = be.getFluidHandler(null);
            if (h != null) {
                h.drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE);
                h.fill(
                        new FluidStack(PropulsionFluids.CORAL.get(), 1000),
                        IFluidHandler.FluidAction.EXECUTE
                );
            }
        });
    }
}
