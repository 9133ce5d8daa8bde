/*
 * Builds a Ponder scene in which cable relays carry a coral generator's energy and an analog
 * lever's signal to an ion thruster. The script is one straight timeline: each idle call moves
 * later steps forward by that many ticks. The helpers do not simulate power flow. They write
 * block-entity NBT or block state directly, so the lever value, the relays' POWERED flag and the
 * thruster's input are kept in step by hand. fireThruster passes particle output to
 * VectorThrusterFeScenes.emitIonBurst at the thruster's position.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.cable.relay.CableRelayBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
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
 * This class has only static scene methods and a private constructor.
 */
public final class CableRelayScenes {

    private CableRelayScenes() {
    }

    public static void cableRelay(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);

        scene.title("cable_relay", "Cable Relay");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        // The three relays run along z=2 from x=0 to x=2. The lever sits north of the first relay,
        // the generator south of the middle one, and the thruster just east of the last.
        BlockPos lever = util.grid().at(0, 1, 1);
        BlockPos generator = util.grid().at(1, 1, 3);
        BlockPos thruster = util.grid().at(3, 1, 2);
        Selection lineRelays = util.select().fromTo(0, 1, 2, 2, 1, 2);
        Selection leverSel = util.select().position(lever);
        Selection generatorSel = util.select().position(generator);
        Selection thrusterSel = util.select().position(thruster);

        // Reading capacity from the config makes the thruster look fully charged whatever the
        // configured size.
        int full = PropulsionConfig.ION_THRUSTER_ENERGY_CAPACITY_FE.get();

        // These resets happen before any section is shown, so the scene opens with an empty,
        // unsignalled thruster and unpowered relays.
        setThruster(scene, thrusterSel, 0, 0);
        setLever(scene, leverSel, 0);
        setRelaysPowered(scene, lineRelays, false);

        // The generator is placed now but stays hidden until its section is shown later.
        scene.world().setBlock(generator,
                PropulsionBlocks.CORAL_GENERATOR.get().defaultBlockState()
                        .setValue(CoralGeneratorBlock.FACING, Direction.NORTH),
                false
        );

        scene.world().showSection(lineRelays, Direction.DOWN);
        scene.idle(5);
        scene.world().showSection(thrusterSel, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("cable_relay.intro")
                .pointAt(util.vector().centerOf(util.grid().at(1, 1, 2)))
                .placeNearTarget();
        scene.idle(100);

        scene.world().showSection(generatorSel, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showControls(util.vector().blockSurface(generator, Direction.EAST), Pointing.LEFT, 25)
                .rightClick()
                .withItem(new ItemStack(PropulsionItems.CORAL_BUCKET.get()));
        scene.idle(30);
        // If the block entity exposes no fluid handler, nothing is filled, but the success
        // indicator still plays.
        scene.world().modifyBlockEntity(generator, CoralGeneratorBlockEntity.class, be -> {
            var handler = be.getFluidHandler(null);
            if (handler != null) {
                handler.fill(
                        new FluidStack(PropulsionFluids.CORAL.get(), 1000),
                        IFluidHandler.FluidAction.EXECUTE
                );
            }
        });
        scene.effects().indicateSuccess(generator);
        scene.idle(15);

        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("cable_relay.power")
                .pointAt(util.vector().centerOf(util.grid().at(1, 1, 2)))
                .placeNearTarget();
        // The pulses spread out from the relay next to the generator: x=1 then x=0, then x=1 then
        // x=2. The middle relay is pulsed twice, and the two loops take 16 ticks in total.
        for (int cx = 1; cx >= 0; cx--) {
            scene.effects().indicateRedstone(util.grid().at(cx, 1, 2));
            scene.idle(4);
        }
        for (int cx = 1; cx <= 2; cx++) {
            scene.effects().indicateRedstone(util.grid().at(cx, 1, 2));
            scene.idle(4);
        }
        // Energy jumps straight to capacity while the input stays 0, so the thruster is charged
        // but idle.
        setThruster(scene, thrusterSel, full, 0);
        scene.effects().indicateSuccess(thruster);
        scene.idle(80);

        scene.world().showSection(leverSel, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("cable_relay.redstone")
                .pointAt(util.vector().centerOf(lever))
                .placeNearTarget();
        scene.idle(60);

        // The lever state and the thruster's RedstoneInput are given the same value, 9, so the
        // signal appears to arrive unchanged. The same 9 is passed into the text that follows.
        setLever(scene, leverSel, 9);
        setRelaysPowered(scene, lineRelays, true);
        scene.effects().indicateRedstone(lever);
        scene.idle(10);
        // The pulse sweeps from the lever end to the thruster end at 3 ticks per relay.
        for (int cx = 0; cx <= 2; cx++) {
            scene.effects().indicateRedstone(util.grid().at(cx, 1, 2));
            scene.idle(3);
        }
        setThruster(scene, thrusterSel, full, 9);
        scene.effects().indicateRedstone(thruster);

        fireThruster(scene, util, 9, 110);
        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("cable_relay.lossless", 9)
                .pointAt(util.vector().centerOf(thruster))
                .placeNearTarget();
        scene.idle(110);

        // The relays are already powered, so only the lever and the thruster input are raised to
        // 15.
        setLever(scene, leverSel, 15);
        scene.effects().indicateRedstone(lever);
        setThruster(scene, thrusterSel, full, 15);
        scene.effects().indicateRedstone(thruster);

        fireThruster(scene, util, 15, 100);
        scene.overlay().showText(90)
                .sharedText("cable_relay.lossless_full", 15)
                .pointAt(util.vector().centerOf(thruster))
                .placeNearTarget();
        scene.idle(100);

        // Teardown clears the signal and relay state but keeps the thruster's energy at full.
        setLever(scene, leverSel, 0);
        setRelaysPowered(scene, lineRelays, false);
        setThruster(scene, thrusterSel, full, 0);
        scene.idle(30);

        scene.markAsFinished();
    }

    /**
     * Writes both NBT keys on every IonThrusterBlockEntity in the selection.
     */
    private static void setThruster(CreateSceneBuilder scene, Selection sel, int energy, int input) {
        scene.world().modifyBlockEntityNBT(sel, IonThrusterBlockEntity.class, nbt -> {
            nbt.putInt("EnergyStored", energy);
            nbt.putInt("RedstoneInput", input);
        });
    }

    /**
     * Sets the analog lever's "State" key, the value 0 to 15 the scene uses as signal strength.
     */
    private static void setLever(CreateSceneBuilder scene, Selection sel, int state) {
        scene.world().modifyBlockEntityNBT(sel, AnalogLeverBlockEntity.class, nbt ->
                nbt.putInt("State", state));
    }

    /**
     * Blocks without the POWERED property are returned unchanged, so the selection may include
     * other blocks.
     */
    private static void setRelaysPowered(CreateSceneBuilder scene, Selection sel, boolean powered) {
        scene.world().modifyBlocks(sel, state -> {
            if (state.hasProperty(CableRelayBlock.POWERED)) {
                return state.setValue(CableRelayBlock.POWERED, powered);
            }
            return state;
        }, false);
    }

    /**
     * 10 * level is integer arithmetic and is then divided as a float. Level 9 gives 90 / 15 = 6,
     * level 15 gives 10, and level 1 gives about 0.67, which rounds to 1.
     */
    private static void fireThruster(CreateSceneBuilder scene, SceneBuildingUtil util, int level, int durationTicks) {
        // Scale the particle rate with the signal strength, at least one per tick
        int rate = Math.max(1, Math.round(10 * level / 15.0f));
        VectorThrusterFeScenes.emitIonBurst(scene, util, 3, 1, 2, Direction.EAST, rate, durationTicks);
    }
}
