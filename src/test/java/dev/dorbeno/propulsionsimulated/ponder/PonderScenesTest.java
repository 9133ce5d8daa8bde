/*
 * Plays each Ponder scene the mod registers and checks what happens in the scene's world as it
 * runs. scene() finds the storyboard entry by schematic path, builds the scene, fills its world
 * from STRUCTURES and checks every text key against the loaded language. play() puts a watcher
 * instruction at the front of the schedule and runs the scene to its end, with the client's level
 * swapped for the scene's world. Tests gather the values seen each tick into sets or change lists,
 * compare them with the expected ones and check the final state. Two tests build small scenes by
 * hand instead.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;
import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.cable.relay.CableRelayBlock;
import dev.dorbeno.propulsionsimulated.content.hydropump.HydropumpBlockEntity;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlock;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlockEntity;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlock;
import dev.dorbeno.propulsionsimulated.content.platinum.CoralGeneratorBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.ion_thruster.IonThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.solid_fuel_thruster.SolidFuelThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.ponder.instructions.FollowTextInstruction;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.simulated_team.simulated.ponder.instructions.CustomAnimateWorldSectionInstruction;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderStoryBoardEntry;
import net.createmod.ponder.foundation.element.TextWindowElement;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.createmod.ponder.foundation.instruction.RecordedInstruction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Plays the mod's Ponder scenes through the registered plugin, on the structures their scripts expect. */
class PonderScenesTest {
    /**
     * Matches a plain %s or a positional %1$s, so scene() can count the placeholders in each
     * translation.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?s");

    /** What each scene's schematic would hold (structures are art and not shipped), by schematic path. */
    private static final Map<String, Consumer<ClientLevel>> STRUCTURES = Map.of(
            "lidar", w -> {
                // The lidar faces west at x 3, with the lamp behind it at x 4 and a stone block
                // two blocks ahead at x 1, all on row z 2.
                put(w, 3, 1, 2, PropulsionBlocks.LIDAR.get().defaultBlockState().setValue(LidarBlock.FACING, Direction.WEST));
                put(w, 4, 1, 2, Blocks.REDSTONE_LAMP.defaultBlockState());
                put(w, 1, 1, 2, Blocks.STONE.defaultBlockState());
            },
            "hydropump", w -> {
                // Coral generator, hydropump and platinum tank share one row, and the tank sits at
                // x 4 in both scenes.
                put(w, 0, 1, 2, PropulsionBlocks.CORAL_GENERATOR.get().defaultBlockState());
                put(w, 2, 1, 2, PropulsionBlocks.HYDROPUMP.get().defaultBlockState());
                tank(w, 4, 1, 2);
            },
            "coral_generator", w -> {
                put(w, 2, 1, 2, PropulsionBlocks.CORAL_GENERATOR.get().defaultBlockState());
                put(w, 3, 1, 2, PropulsionBlocks.HYDROPUMP.get().defaultBlockState());
                tank(w, 4, 1, 2);
            },
            "cable_relay", w -> {
                // The analog lever sits one block north of the first of three relays, and the row
                // ends in an ion thruster at x 3 facing back along it.
                put(w, 0, 1, 1, AllBlocks.ANALOG_LEVER.defaultBlockState());
                for (int x = 0; x <= 2; x++)
                    put(w, x, 1, 2, PropulsionBlocks.CABLE_RELAY.get().defaultBlockState());
                put(w, 3, 1, 2, thruster(PropulsionBlocks.ION_THRUSTER.get().defaultBlockState(), Direction.WEST));
            },
            "single_rcs_thruster", w -> rcsShip(w, true),
            "single_rcs_thruster_hydrazine", w -> {
                // The hydrazine variants add a tank at y 4, directly on top of the casing that
                // rcsShip puts at y 3.
                rcsShip(w, true);
                tank(w, 2, 4, 2);
            },
            "rcs_thruster", w -> rcsShip(w, false),
            "rcs_thruster_hydrazine", w -> {
                rcsShip(w, false);
                tank(w, 2, 4, 2);
            },
            "solid_fuel_thruster", w -> {
                // The solid fuel thruster faces east, toward the chest at x 3 that the scene
                // empties into it.
                put(w, 2, 1, 2, thruster(PropulsionBlocks.SOLID_FUEL_THRUSTER.get().defaultBlockState(), Direction.EAST));
                put(w, 3, 1, 2, Blocks.CHEST.defaultBlockState());
            },
            "vector_core", w -> {
                // A casing at y 3 has a full RCS thruster on each horizontal side, each facing
                // away from it. These are the four positions the vector core test reads.
                put(w, 2, 3, 2, PropulsionBlocks.PLATINUM_CASING.get().defaultBlockState());
                put(w, 2, 3, 1, rcs(false, Direction.NORTH));
                put(w, 1, 3, 2, rcs(false, Direction.WEST));
                put(w, 3, 3, 2, rcs(false, Direction.EAST));
                put(w, 2, 3, 3, rcs(false, Direction.SOUTH));
            });

    @Test
    void lidarSignalAndLampFollowThePigCrossingTheBeam() {
        PonderScene scene = scene("lidar");
        ClientLevel world = scene.getWorld();
        LidarBlockEntity lidar = (LidarBlockEntity) world.getBlockEntity(new BlockPos(3, 1, 2));
        BlockPos lamp = new BlockPos(4, 1, 2);
        // Each tick that has a pig present records whether it is in the beam, so by the end the
        // set must hold both true and false.
        Set<Boolean> seen = new HashSet<>();
        play(scene, s -> world.getEntities().stream().filter(e -> e instanceof Pig).findFirst().ifPresent(pig -> {
            // The pig counts as in the beam when its z is within 0.45 of 2.5, the centre of row z
            // 2. On every such tick the lidar must give exactly 15 and the lamp must be lit;
            // otherwise it gives 0 and the lamp is unlit.
            boolean inBeam = Math.abs(pig.getZ() - 2.5) < 0.45;
            assertEquals(inBeam ? 15 : 0, lidar.getSignal(), "signal with the pig at z " + pig.getZ());
            assertEquals(inBeam, world.getBlockState(lamp).getValue(RedstoneLampBlock.LIT), "lamp with the pig at z " + pig.getZ());
            seen.add(inBeam);
        }));
        assertEquals(Set.of(true, false), seen, "the pig was seen in and out of the beam");
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof Pig), "the pig is discarded");
        // Inverted and with the block gone, the lidar ends on a full signal and a lit lamp.
        assertEquals(15, lidar.getSignal());
        assertTrue(world.getBlockState(lamp).getValue(RedstoneLampBlock.LIT));
    }

    @Test
    void singleRcsPowerFollowsTheLeverLevel() {
        PonderScene scene = scene("single_rcs_thruster");
        ClientLevel world = scene.getWorld();
        // rcsShip puts the single thruster at (2,2,2) under its casing; the lever position read
        // below is where the script places the analog lever.
        RcsThrusterBlockEntity rcs = (RcsThrusterBlockEntity) world.getBlockEntity(new BlockPos(2, 2, 2));
        BlockPos lever = new BlockPos(1, 1, 1);
        Set<Float> powers = new HashSet<>();
        Set<Integer> levels = new HashSet<>();
        play(scene, s -> {
            powers.add(rcs.getNozzlePower(0));
            // The lever exists only once the script has placed it, so its saved State is read only
            // while a block entity is there.
            if (world.getBlockEntity(lever) != null)
                levels.add(nbt(world.getBlockEntity(lever)).getInt("State"));
        });
        // Nozzle power is the lever level over 15: levels 0, 15 and 6 give 0, 1 and 0.4.
        assertEquals(Set.of(0f, 1f, 6 / 15f), powers);
        assertEquals(Set.of(0, 15, 6), levels);
        assertSame(AllBlocks.ANALOG_LEVER, world.getBlockState(lever).getBlock(), "the script places the analog lever");
        assertEquals(0f, rcs.getNozzlePower(0));
    }

    @Test
    void singleRcsHydrazineSceneFillsTheThrusterFromTheTankAndBoostsOnlyForItsBurst() {
        PonderScene scene = scene("single_rcs_thruster_hydrazine");
        ClientLevel world = scene.getWorld();
        RcsThrusterBlockEntity rcs = (RcsThrusterBlockEntity) world.getBlockEntity(new BlockPos(2, 2, 2));
        // The block above the thruster starts as the casing from rcsShip; the scene swaps it for a
        // mechanical pump during refuelling and then restores it.
        BlockPos upper = new BlockPos(2, 3, 2);
        Set<Boolean> boosted = new HashSet<>();
        Set<Object> upperBlocks = new HashSet<>();
        play(scene, s -> {
            boosted.add(rcs.isBoosted());
            upperBlocks.add(world.getBlockState(upper).getBlock());
        });
        assertEquals(Set.of(true, false), boosted);
        assertTrue(upperBlocks.contains(AllBlocks.MECHANICAL_PUMP), "the pump stands on the ship while refuelling");
        assertSame(PropulsionBlocks.PLATINUM_CASING.get(), world.getBlockState(upper).getBlock(), "the casing is put back");
        assertFalse(rcs.isBoosted(), "ends unboosted");
        assertHydrazine(1000, rcs.tank.getPrimaryHandler().getFluid());
        assertHydrazine(3000, tankAt(world, 2, 4, 2).getTankInventory().getFluid());
    }

    @Test
    void fullRcsSceneFiresEveryNozzleAndStopsThemAll() {
        // Every nozzle must reach full power on some tick; playNozzles has already checked that
        // all of them end at zero.
        float[] max = playNozzles("rcs_thruster");
        for (int nozzle = 0; nozzle < 4; nozzle++)
            assertEquals(1f, max[nozzle], "nozzle " + nozzle);
    }

    @Test
    void fullRcsHydrazineSceneFiresTheEastAndWestNozzlesAndFillsTheTank() {
        float[] max = playNozzles("rcs_thruster_hydrazine");
        // Nozzles 0..3 exhaust north, east, south, west: the east hop fires the west nozzle and brakes with the east one.
        assertEquals(List.of(0f, 1f, 0f, 1f), List.of(max[0], max[1], max[2], max[3]));
    }

    @Test
    void solidFuelSceneLoadsBurnAndHatchIntoTheThrusterAndEmptiesTheChest() {
        PonderScene scene = scene("solid_fuel_thruster");
        ClientLevel world = scene.getWorld();
        SolidFuelThrusterBlockEntity thruster = (SolidFuelThrusterBlockEntity) world.getBlockEntity(new BlockPos(2, 1, 2));
        ChestBlockEntity chest = (ChestBlockEntity) world.getBlockEntity(new BlockPos(3, 1, 2));
        Set<Integer> burnTimes = new HashSet<>();
        Set<Boolean> hatch = new HashSet<>();
        Set<Boolean> burning = new HashSet<>();
        // Chest coal is kept as a list of changes, not a set, so the order of the countdown is
        // checked too.
        List<Integer> chestCoal = new ArrayList<>();
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        engine.particles.clear();
        play(scene, s -> {
            // Burn time and hatch state are read from the thruster's saved tag on each tick.
            CompoundTag tag = nbt(thruster);
            burnTimes.add(tag.getInt("BurnTime"));
            hatch.add(tag.getBoolean("HatchOpen"));
            burning.add(thruster.canApplyThrust());
            int coal = chest.getItem(0).is(Items.COAL) ? chest.getItem(0).getCount() : 0;
            if (chestCoal.isEmpty() || chestCoal.getLast() != coal)
                chestCoal.add(coal);
        });
        // Burn time is only ever seen at 0 or 400, so no tick start catches a partly burned value.
        assertEquals(Set.of(0, 400), burnTimes);
        assertEquals(Set.of(true, false), burning, "the loaded burn time lights the thruster");
        assertEquals(Set.of(false, true), hatch);
        // The chest starts with no coal, is given four by the script, and loses one per refuel
        // down to zero.
        assertEquals(List.of(0, 4, 3, 2, 1, 0), chestCoal, "one coal per refuel");
        assertFalse(thruster.canApplyThrust());
        assertFalse(nbt(thruster).contains("Fuel"), "the fuel is used up");
        // 10 × (190 + 4 × 60) = 4300. The particle list was cleared before playing, so every
        // particle counted here came from the scene's bursts.
        assertEquals(10 * (190 + 4 * 60), engine.particles.size(), "every burst ran for all its ticks");
    }

    @Test
    void cableRelaySceneLoadsEnergyAndRedstoneIntoTheIonThruster() {
        PonderScene scene = scene("cable_relay");
        ClientLevel world = scene.getWorld();
        IonThrusterBlockEntity ion = (IonThrusterBlockEntity) world.getBlockEntity(new BlockPos(3, 1, 2));
        BlockPos relay = new BlockPos(1, 1, 2);
        // The full charge is read from the config, so the expected energy follows any change to
        // the capacity.
        int full = PropulsionConfig.ION_THRUSTER_ENERGY_CAPACITY_FE.get();
        Set<Float> throttles = new HashSet<>();
        Set<Integer> energies = new HashSet<>();
        Set<Boolean> relayPowered = new HashSet<>();
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        engine.particles.clear();
        play(scene, s -> {
            throttles.add(ion.getThrottle());
            energies.add(ion.getEnergyHandler(null).getEnergyStored());
            relayPowered.add(world.getBlockState(relay).getValue(CableRelayBlock.POWERED));
        });
        // Throttle only takes the values 0, 9/15 and 1, in steps of fifteenths like a redstone
        // level.
        assertEquals(Set.of(0f, 9 / 15f, 1f), throttles);
        assertEquals(Set.of(0, full), energies);
        assertEquals(Set.of(false, true), relayPowered);
        assertEquals(full, ion.getEnergyHandler(null).getEnergyStored(), "keeps its charge");
        assertEquals(0f, ion.getThrottle());
        assertFalse(world.getBlockState(relay).getValue(CableRelayBlock.POWERED));

        // The script itself places a coral generator facing north at (1,1,3), beside the middle
        // relay; STRUCTURES has none for this scene.
        BlockState generator = world.getBlockState(new BlockPos(1, 1, 3));
        assertSame(PropulsionBlocks.CORAL_GENERATOR.get(), generator.getBlock());
        assertEquals(Direction.NORTH, generator.getValue(CoralGeneratorBlock.FACING));
        assertCoral(1000, (CoralGeneratorBlockEntity) world.getBlockEntity(new BlockPos(1, 1, 3)));
        // 660 + 1000 = 1660 particles expected from the scene's ion bursts, with the list cleared
        // before playing.
        assertEquals(6 * 110 + 10 * 100, engine.particles.size(), "ion bursts scale with the signal");
    }

    @Test
    void coralGeneratorSceneBurnsCoralIntoEnergyAndIsFedFromTheTank() {
        PonderScene scene = scene("coral_generator");
        ClientLevel world = scene.getWorld();
        CoralGeneratorBlockEntity generator = (CoralGeneratorBlockEntity) world.getBlockEntity(new BlockPos(2, 1, 2));
        HydropumpBlockEntity pump = (HydropumpBlockEntity) world.getBlockEntity(new BlockPos(3, 1, 2));
        FluidTankBlockEntity tank = tankAt(world, 4, 1, 2);
        Set<Integer> coral = new HashSet<>();
        Set<Integer> tankLevels = new HashSet<>();
        play(scene, s -> {
            coral.add(generator.getFluidHandler(null).getFluidInTank(0).getAmount());
            tankLevels.add(tank.getTankInventory().getFluidAmount());
        });
        // After a first reading of 200 mB, coral rises in steps of 100 mB up to the 1000 the
        // generator ends with.
        assertEquals(Set.of(0, 200, 300, 400, 500, 600, 700, 800, 900, 1000), coral);
        assertCoral(1000, generator);
        assertEquals(160_000, nbt(generator).getInt("EnergyStored"));
        assertTrue(tankLevels.contains(7200), "the tank starts 90% full");
        // 7200 − 10 × 400 = 3200 mB left: ten times the pump's speed of 400 below the starting
        // level.
        assertEquals(7200 - 10 * 400, tank.getTankInventory().getFluidAmount());
        assertEquals(400, pump.getPumpingSpeed());
        assertEquals(1000, pump.getEnergyHandler(null).getEnergyStored());
        // The rate text is found by the suffix of its key. Its single argument fills the one
        // placeholder that scene() already counted.
        TextWindowElement rate = texts(scene).stream().filter(t -> t.getKey().endsWith("coral_generator.rate")).findFirst().orElseThrow();
        assertEquals(List.of(200), rate.getArgs(), "the rate text shows coral's FE per mB");
    }

    @Test
    void hydropumpSceneSetsSpeedAndPowerAndDrainsTheTank() {
        PonderScene scene = scene("hydropump");
        ClientLevel world = scene.getWorld();
        HydropumpBlockEntity pump = (HydropumpBlockEntity) world.getBlockEntity(new BlockPos(2, 1, 2));
        CoralGeneratorBlockEntity generator = (CoralGeneratorBlockEntity) world.getBlockEntity(new BlockPos(0, 1, 2));
        FluidTankBlockEntity tank = tankAt(world, 4, 1, 2);
        // Speeds are stored only when they change, so the last three entries are the script's
        // final settings in order: 1000, 250, then 2000.
        List<Integer> speeds = new ArrayList<>();
        Set<Integer> pumpEnergy = new HashSet<>();
        Set<Integer> generatorEnergy = new HashSet<>();
        Set<Integer> tankLevels = new HashSet<>();
        play(scene, s -> {
            if (speeds.isEmpty() || speeds.getLast() != pump.getPumpingSpeed())
                speeds.add(pump.getPumpingSpeed());
            pumpEnergy.add(pump.getEnergyHandler(null).getEnergyStored());
            generatorEnergy.add(nbt(generator).getInt("EnergyStored"));
            tankLevels.add(tank.getTankInventory().getFluidAmount());
        });
        assertEquals(List.of(1000, 250, 2000), speeds.subList(speeds.size() - 3, speeds.size()));
        assertEquals(Set.of(0, 1000), pumpEnergy);
        // At tick starts the generator's energy is only ever 0 or 100 000, and the pump's only 0
        // or 1000.
        assertEquals(Set.of(0, 100_000), generatorEnergy);
        assertTrue(tankLevels.contains(7200), "the tank starts 90% full");
        assertEquals(0, tank.getTankInventory().getFluidAmount(), "drained empty");
        assertEquals(0, pump.getEnergyHandler(null).getEnergyStored(), "power cut at the end");
        assertCoral(1000, generator);
    }

    @Test
    void vectorCoreSceneInstallsCoresInTheTwoFiringThrusters() {
        PonderScene scene = scene("vector_core");
        ClientLevel world = scene.getWorld();
        Map<Direction, BlockPos> thrusters = Map.of(Direction.NORTH, new BlockPos(2, 3, 1), Direction.WEST, new BlockPos(1, 3, 2),
                Direction.EAST, new BlockPos(3, 3, 2), Direction.SOUTH, new BlockPos(2, 3, 3));
        // For each side, keeps the highest power any nozzle of that thruster reached during the
        // scene.
        Map<Direction, Float> max = new java.util.EnumMap<>(Direction.class);
        play(scene, s -> thrusters.forEach((side, pos) -> {
            RcsThrusterBlockEntity rcs = (RcsThrusterBlockEntity) world.getBlockEntity(pos);
            for (int nozzle = 0; nozzle < 4; nozzle++)
                max.merge(side, rcs.getNozzlePower(nozzle), Math::max);
        }));
        thrusters.forEach((side, pos) -> {
            RcsThrusterBlockEntity rcs = (RcsThrusterBlockEntity) world.getBlockEntity(pos);
            // Only the north and west thrusters fire, and exactly those must hold a core at the
            // end. Every nozzle must be off once the scene finishes.
            boolean fired = side == Direction.NORTH || side == Direction.WEST;
            assertEquals(fired, PropulsionCoreBehaviour.isInstalled(rcs), "core in the " + side + " thruster");
            assertEquals(fired ? 1f : 0f, max.get(side), "nozzle power of the " + side + " thruster");
            for (int nozzle = 0; nozzle < 4; nozzle++)
                assertEquals(0f, rcs.getNozzlePower(nozzle));
        });
        assertTrue(PropulsionCoreBehaviour.isInstalled(world.getBlockEntity(new BlockPos(2, 3, 1))));
        assertTrue(((RcsThrusterBlockEntity) world.getBlockEntity(new BlockPos(2, 3, 1))).getBehaviour(PropulsionCoreBehaviour.TYPE)
                .getItemHandler().getStackInSlot(0).is(PropulsionItems.VECTOR_CORE.get()));
    }

    @Test
    void followTextMovesEachAnchorByTheSectionsAnimatedOffset() throws ReflectiveOperationException {
        TestMod.boot();
        // A bare scene built by hand with SceneBuilder needs no schematic world and no language
        // checks.
        PonderScene scene = new PonderScene(new ClientLevel(), "createpropulsion");
        SceneBuilder builder = new SceneBuilder(scene);
        SceneBuildingUtil util = new SceneBuildingUtil();
        // The section holding (2,2,2) is shown on its own so it can be moved.
        // FollowTextInstruction is added before any text, so texts shown later are tied to that
        // section.
        ElementLink<WorldSectionElement> ship = builder.world().showIndependentSection(util.select().position(2, 2, 2), Direction.DOWN);
        builder.addInstruction(new FollowTextInstruction(ship, 200));
        builder.overlay().showText(100).pointAt(new Vec3(2.5, 2.5, 2.5));
        // A move of (1, 1.5, 0) over 10 ticks with linear easing t -> t; the 30-tick idle lets it
        // finish before the second text appears.
        builder.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(1, 1.5, 0), 10, t -> t));
        builder.idle(30);
        // Shown after the move: it still gets the offset, once.
        builder.overlay().showText(100).pointAt(new Vec3(0, 1, 0));
        builder.idle(5);
        builder.markAsFinished();
        scene.play();

        assertEquals(new Vec3(1, 1.5, 0), scene.resolve(ship).getAnimatedOffset());
        List<TextWindowElement> texts = texts(scene);
        // First anchor: (2.5, 2.5, 2.5) plus the offset (1, 1.5, 0) gives (3.5, 4.0, 2.5). Second:
        // (0, 1, 0) plus the same offset gives (1, 2.5, 0), so the offset is added only once.
        assertEquals(new Vec3(3.5, 4.0, 2.5), anchor(texts.get(0)));
        assertEquals(new Vec3(1, 2.5, 0), anchor(texts.get(1)));
    }

    static Stream<Arguments> bursts() {
        // Each case gives the burst emitter, its particles per tick, its tick count, the spawn
        // point every particle must have, and the red channel expected on each.
        BiConsumer<CreateSceneBuilder, SceneBuildingUtil> manual = (scene, util) ->
                ThrusterScenes.emitManualThrusterBurst(scene, util, 2, 1, 2, -0.4, 0, 0, Direction.WEST, 10, 30, 0.12);
        BiConsumer<CreateSceneBuilder, SceneBuildingUtil> ion = (scene, util) ->
                VectorThrusterFeScenes.emitIonBurst(scene, util, 3, 1, 2, Direction.EAST, 6, 20);
        return Stream.of(
                Arguments.of("manual thruster burst", manual, 10, 30, new Vec3(2.1, 1.5, 2.5), 1f),
                Arguments.of("ion burst", ion, 6, 20, new Vec3(3.9, 1.5, 2.5), 0x59 / 255f));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("bursts")
    void burstsAddParticlesEveryTickForTheirDurationWithoutBlocking(String name, BiConsumer<CreateSceneBuilder, SceneBuildingUtil> emit,
                                                                    int perTick, int ticks, Vec3 origin, float red) {
        TestMod.boot();
        PonderScene scene = new PonderScene(new ClientLevel(), "createpropulsion");
        CreateSceneBuilder builder = new CreateSceneBuilder(new SceneBuilder(scene));
        emit.accept(builder, new SceneBuildingUtil());
        // A stone block set right after the burst marks the point where the script moves past it.
        // If the burst blocked, the marker would appear only after all its ticks.
        BlockPos marker = new BlockPos(0, 5, 0);
        builder.world().setBlock(marker, Blocks.STONE.defaultBlockState(), false);
        // Idling ten ticks past the burst's length gives the watcher ticks after emission ends, on
        // which nothing may be added.
        builder.idle(ticks + 10);
        builder.markAsFinished();

        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        engine.particles.clear();
        List<Integer> counts = new ArrayList<>();
        int[] countAtMarker = {-1};
        // countAtMarker holds −1 until the first tick that sees the stone. It then records the
        // particle count at that moment, which must be exactly one tick's worth.
        play(scene, s -> {
            counts.add(engine.particles.size());
            if (countAtMarker[0] < 0 && !s.getWorld().getBlockState(marker).isAir())
                countAtMarker[0] = engine.particles.size();
        });
        assertEquals(perTick, countAtMarker[0], "the script went on after the burst's first tick");
        int emittingTicks = 0;
        // Each tick adds either nothing or exactly perTick particles, and the number of ticks that
        // added perTick must equal the burst's tick count.
        for (int i = 1; i < counts.size(); i++) {
            int added = counts.get(i) - counts.get(i - 1);
            assertTrue(added == 0 || added == perTick, "added " + added + " in one tick");
            if (added == perTick)
                emittingTicks++;
        }
        assertEquals(ticks, emittingTicks);
        // Example: the manual case adds 10 per tick for 30 ticks, 300 in all; a particle removed
        // while the scene ran would make this total fall short.
        assertEquals(perTick * ticks, engine.particles.size());
        for (Particle particle : engine.particles) {
            assertEquals(origin.x, particle.x, 1e-9);
            assertEquals(origin.y, particle.y, 1e-9);
            assertEquals(origin.z, particle.z, 1e-9);
            assertEquals(red, particle.rCol, 1e-6);
        }
    }

    /**
     * Plays a full or single thruster scene at (2,2,2) and keeps each nozzle's highest power over
     * all ticks. It checks that every nozzle ends off, and for hydrazine paths that the thruster
     * holds 1000 mB. It then returns the maxima by nozzle index.
     */
    private static float[] playNozzles(String path) {
        PonderScene scene = scene(path);
        RcsThrusterBlockEntity rcs = (RcsThrusterBlockEntity) scene.getWorld().getBlockEntity(new BlockPos(2, 2, 2));
        float[] max = new float[4];
        play(scene, s -> {
            for (int nozzle = 0; nozzle < 4; nozzle++)
                max[nozzle] = Math.max(max[nozzle], rcs.getNozzlePower(nozzle));
        });
        for (int nozzle = 0; nozzle < 4; nozzle++)
            assertEquals(0f, rcs.getNozzlePower(nozzle), "nozzle " + nozzle + " ends off");
        if (path.endsWith("hydrazine"))
            assertHydrazine(1000, rcs.tank.getPrimaryHandler().getFluid());
        return max;
    }

    private static PonderStoryBoardEntry entry(String path) {
        // Boots the mod and registers all scenes on every call, so tests can run in any order. The
        // entry is matched by schematic location in the mod's namespace, and a missing one fails
        // the test.
        TestMod.boot();
        PonderIndex.registerAll();
        ResourceLocation schematic = ResourceLocation.fromNamespaceAndPath("createpropulsion", path);
        return PonderIndex.getScenes().values().stream().flatMap(List::stream)
                .filter(e -> e.getSchematicLocation().equals(schematic)).findFirst()
                .orElseThrow(() -> new AssertionError(path + " is not registered"));
    }

    /** The scene of that schematic, registered under its component, with its title and every text translated. */
    private static PonderScene scene(String path) {
        PonderStoryBoardEntry entry = entry(path);
        // Hydrazine variants are registered under their base thruster's component, so the expected
        // component is the path with _hydrazine removed.
        assertEquals(ResourceLocation.fromNamespaceAndPath("createpropulsion", path.replace("_hydrazine", "")), entry.getComponent());
        PonderScene scene = entry.createScene();
        // The world is filled after createScene and before play, so the first instruction already
        // sees the structure.
        STRUCTURES.get(path).accept(scene.getWorld());
        Language lang = Language.getInstance();
        assertTrue(lang.has("createpropulsion.ponder." + scene.getId().getPath() + ".header"), "title of " + path);
        List<TextWindowElement> texts = texts(scene);
        assertFalse(texts.isEmpty());
        for (TextWindowElement text : texts) {
            assertTrue(lang.has(text.getKey()), text.getKey());
            // Example: a translation holding one %s must come with exactly one argument, as the
            // coral rate text does.
            assertEquals(text.getArgs().size(), PLACEHOLDER.matcher(lang.getOrDefault(text.getKey())).results().count(),
                    "placeholders of " + text.getKey());
        }
        return scene;
    }

    /** Plays the scene with the client's level set to the scene's, calling watch at the start of every tick. */
    private static void play(PonderScene scene, Consumer<PonderScene> watch) {
        if (watch != null) {
            // Inserted at index 0 and never reporting completion, the watcher stays in the
            // schedule and runs ahead of the script's own instructions every tick.
            scene.getSchedule().add(0, new PonderInstruction() {
                @Override
                public boolean isComplete() {
                    return false;
                }

                @Override
                public void tick(PonderScene s) {
                    watch.accept(s);
                }
            });
        }
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel before = minecraft.level;
        // Scene code that reads the client level sees the scene's world while it plays. The
        // finally block restores the previous level even when a watcher assertion throws.
        minecraft.level = scene.getWorld();
        try {
            scene.play();
        } finally {
            minecraft.level = before;
        }
        assertTrue(scene.isFinished(), "the scene reached its end");
    }

    private static List<TextWindowElement> texts(PonderScene scene) {
        // Texts are taken from the recorded showText instructions in the schedule, so they are
        // available before or after playing; each element is the first recorded argument.
        return scene.getSchedule().stream()
                .filter(i -> i instanceof RecordedInstruction r && r.getName().equals("showText"))
                .map(i -> (TextWindowElement) ((RecordedInstruction) i).getArgs().get(0))
                .toList();
    }

    private static Vec3 anchor(TextWindowElement text) throws ReflectiveOperationException {
        // The anchor field vec is read by reflection with access checks turned off.
        Field vec = TextWindowElement.class.getDeclaredField("vec");
        vec.setAccessible(true);
        return (Vec3) vec.get(text);
    }

    private static CompoundTag nbt(BlockEntity be) {
        // Reads state through the block entity's full saved tag. This needs the block entity to be
        // in a level, since its registry access comes from there.
        return be.saveWithoutMetadata(be.getLevel().registryAccess());
    }

    private static FluidTankBlockEntity tankAt(ClientLevel world, int x, int y, int z) {
        return (FluidTankBlockEntity) world.getBlockEntity(new BlockPos(x, y, z));
    }

    private static void assertCoral(int mb, CoralGeneratorBlockEntity generator) {
        FluidStack fluid = generator.getFluidHandler(null).getFluidInTank(0);
        assertEquals(mb, fluid.getAmount());
        assertTrue(fluid.is(PropulsionFluids.CORAL.get()));
    }

    private static void assertHydrazine(int mb, FluidStack fluid) {
        assertEquals(mb, fluid.getAmount());
        assertTrue(fluid.is(PropulsionFluids.HYDRAZINE.get()));
    }

    private static void put(ClientLevel world, int x, int y, int z, BlockState state) {
        // Flag 2 sends the change to clients without neighbour updates, so the blocks placed for a
        // structure do not update each other.
        world.setBlock(new BlockPos(x, y, z), state, 2);
    }

    private static void tank(ClientLevel world, int x, int y, int z) {
        put(world, x, y, z, PropulsionBlocks.PLATINUM_FLUID_TANK.get().defaultBlockState());
    }

    private static BlockState thruster(BlockState state, Direction facing) {
        return state.setValue(ThrusterBlock.FACING, facing);
    }

    private static BlockState rcs(boolean single, Direction normal) {
        RcsThrusterBlock block = single ? PropulsionBlocks.SINGLE_RCS_THRUSTER.get() : PropulsionBlocks.RCS_THRUSTER.get();
        return block.defaultBlockState().setValue(RcsThrusterBlock.FACING, normal);
    }

    /** A thruster hung under a casing, with a redstone link beside it for the single thruster's lever. */
    private static void rcsShip(ClientLevel world, boolean single) {
        if (single)
            put(world, 2, 1, 1, AllBlocks.REDSTONE_LINK.defaultBlockState());
        // Faces down as in RcsThrusterTest, with the casing directly above at y 3; the hydrazine
        // scenes stack their tank on it at y 4.
        put(world, 2, 2, 2, rcs(single, Direction.DOWN));
        put(world, 2, 3, 2, PropulsionBlocks.PLATINUM_CASING.get().defaultBlockState());
    }
}
