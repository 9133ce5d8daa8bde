/*
 * Builds the Ponder scenes for the single and full RCS thrusters, each on a 5x5 base plate with a
 * two-block ship at (2,2,2) and (2,3,2) shown as its own movable section. The thrusters never fly:
 * each scene sets the block entity's scene-only power, nozzle and boost values, and moves the ship
 * section with animation instructions. Instructions are queued in call order, so the idle calls
 * set the timing and keep motion, text and effects in step. The shared helpers cover lever
 * signalling, the refuelling sequence, the hop out and back, and the nozzle lookup.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.content.fluids.pump.PumpBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.redstone.analogLever.AnalogLeverBlockEntity;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsOrientation;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.ponder.instructions.FollowTextInstruction;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;
import dev.dorbeno.propulsionsimulated.registries.PropulsionFluids;
import dev.simulated_team.simulated.ponder.SmoothMovementUtils;
import dev.simulated_team.simulated.ponder.instructions.CustomAnimateWorldSectionInstruction;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Ponder storyboards for the single and full RCS thrusters and their hydrazine boost.
 */
public final class RcsThrusterScenes {

    /**
     * Holds only static scene builders, so it is never created.
     */
    private RcsThrusterScenes() {}

    /**
     * The normal passed to RcsOrientation.direction in nozzleForPush; changing it changes which
     * nozzle index fires for a given push direction.
     */
    private static final Direction QUAD_NORMAL = Direction.DOWN;
    /** Blocks a nozzle hop translates the ship one way (and will return). */
    private static final double MOVE_DISTANCE = 1.0;
    /** Ponder ticks spent in each phase of a hop. */
    private static final int PHASE_TICKS = 20;

    /**
     * Demonstrates a single RCS thruster on a ship, driven by an analog lever
     * through a redstone link; the lever's signal strength throttles the burst.
     */
    public static void singleRcs(SceneBuilder builder, SceneBuildingUtil util) {
        // Wraps the plain builder to reach the Create-specific world, effects and overlay calls
        // used below.
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("single_rcs_thruster", "Single RCS Thruster");
        // A 5x5 plate at the origin; every grid position used in this class lies inside it.
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        // An analog lever feeds a redstone link next to the ship.
        BlockPos leverPos = util.grid().at(1, 1, 1);
        // The link sits beside the lever on the floor, and the thruster is the lower of the two
        // ship blocks, one above the link row.
        BlockPos linkPos = util.grid().at(2, 1, 1);
        BlockPos thrusterPos = util.grid().at(2, 2, 2);

        // Covers the lever at x=1 and the link at x=2, both on y=1.
        Selection controls = util.select().fromTo(1, 1, 1, 2, 1, 1);
        Selection ship = util.select().position(2, 2, 2).add(util.select().position(2, 3, 2));
        Selection thruster = util.select().position(thrusterPos);

        // Places Create's analog lever on the floor facing south before any section is shown, so
        // it appears already set up.
        scene.world().setBlock(leverPos,
                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "analog_lever"))
                .defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH), false);
        // Starts with the thruster unpowered and the controls at zero, so nothing fires when the
        // ship appears.
        setPower(scene, thruster, 0f);
        setControlsSignal(scene, util, leverPos, linkPos, 0);
        // Puts the link in transmitter mode; the ternary leaves a state without the RECEIVER
        // property unchanged.
        scene.world().modifyBlock(linkPos, state -> state.hasProperty(RedstoneLinkBlock.RECEIVER)
                ? state.setValue(RedstoneLinkBlock.RECEIVER, false) : state, false);

        // An independent section can be moved by the animation instructions while the controls
        // stay put; shipLink is the handle those moves use.
        ElementLink<WorldSectionElement> shipLink = scene.world().showIndependentSection(ship, Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("single_rcs.intro")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(90);

        scene.world().showSection(controls, Direction.DOWN);
        scene.idle(10);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("single_rcs.power")
                .pointAt(util.vector().centerOf(linkPos))
                .placeNearTarget();
        scene.idle(100);

        // Passes the ship link with a 900-tick span, queued before the first burst; the other
        // scenes pass 2000.
        scene.addInstruction(new FollowTextInstruction(shipLink, 900));

        // Power 1f becomes signal 15, and the thruster only powers up 13 ticks into signalOn.
        signalOn(scene, util, leverPos, linkPos, thrusterPos, thruster, 1f);
        // Rises 1.5 blocks over 170 ticks, which the two following idles (95 + 75) cover in full
        // before the signal is cut.
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink,
                new Vec3(0, 1.5, 0), 170, SmoothMovementUtils.quadraticRise()));

        // The config thrust is rounded to a whole number and passed as the text's argument.
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("single_rcs.burst",
                        Math.round(PropulsionConfig.SINGLE_RCS_THRUST.get()))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(95);

        scene.overlay().showText(70)
                .sharedText("single_rcs.push")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(75);

        // Power is cut before the drop, and the drop height must match the 1.5-block rise or the
        // ship will not return to its resting height.
        signalOff(scene, util, leverPos, linkPos, thruster);
        fallBack(scene, shipLink, 1.5);

        // 0.4f becomes round(0.4 * 15) = 6, so the thruster gets 6/15 = 0.4 power, and the rise is
        // cut to 0.6 blocks over 80 ticks.
        signalOn(scene, util, leverPos, linkPos, thrusterPos, thruster, 0.4f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink,
                new Vec3(0, 0.6, 0), 80, SmoothMovementUtils.quadraticRise()));

        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("single_rcs.steer")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(85);

        signalOff(scene, util, leverPos, linkPos, thruster);
        // Matches the 0.6-block rise, bringing the ship back to where it started.
        fallBack(scene, shipLink, 0.6);
        scene.idle(20);
        scene.markAsFinished();
    }

    /**
     * Shows the hydrazine boost of the single thruster: a normal burst, then
     * refuelling with hydrazine and a boosted burst.
     */
    public static void singleRcsHydrazine(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("single_rcs_thruster_hydrazine", "Boosting the Single RCS Thruster with Hydrazine");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        BlockPos leverPos = util.grid().at(1, 1, 1);
        BlockPos linkPos = util.grid().at(2, 1, 1);
        BlockPos thrusterPos = util.grid().at(2, 2, 2);
        BlockPos tankPos = util.grid().at(2, 4, 2);

        Selection controls = util.select().fromTo(1, 1, 1, 2, 1, 1);
        Selection ship = util.select().position(2, 2, 2).add(util.select().position(2, 3, 2));
        Selection thruster = util.select().position(thrusterPos);
        // Read once so the normal and boosted texts use the same base value.
        double thrust = PropulsionConfig.SINGLE_RCS_THRUST.get();

        scene.world().setBlock(leverPos,
                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "analog_lever"))
                .defaultBlockState()
                .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH), false);
        setPower(scene, thruster, 0f);
        // Clears any boost so the first burst shows plain thrust.
        setBoost(scene, thrusterPos, false);
        setControlsSignal(scene, util, leverPos, linkPos, 0);
        scene.world().modifyBlock(linkPos, state -> state.hasProperty(RedstoneLinkBlock.RECEIVER)
                ? state.setValue(RedstoneLinkBlock.RECEIVER, false) : state, false);

        ElementLink<WorldSectionElement> shipLink = scene.world().showIndependentSection(ship, Direction.DOWN);
        // The controls are shown right after the ship; this scene has no separate text introducing
        // them.
        scene.idle(5);
        scene.world().showSection(controls, Direction.DOWN);
        scene.addInstruction(new FollowTextInstruction(shipLink, 2000));
        scene.idle(15);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.intro")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(100);

        // A full-signal burst, with a 1-block rise over 60 ticks that the 65-tick idle below
        // covers.
        signalOn(scene, util, leverPos, linkPos, thrusterPos, thruster, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink,
                new Vec3(0, 1.0, 0), 60, SmoothMovementUtils.quadraticRise()));
        scene.overlay().showText(70)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.normal", Math.round(thrust))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(65);

        signalOff(scene, util, leverPos, linkPos, thruster);
        fallBack(scene, shipLink, 1.0);

        // Shows the tank and pump, fills the thruster with hydrazine, then removes the supply.
        refuel(scene, util, thrusterPos, tankPos);

        // Boost is set before the signal, so the burst is boosted from its first tick, and the
        // rise is twice the normal one.
        setBoost(scene, thrusterPos, true);
        signalOn(scene, util, leverPos, linkPos, thrusterPos, thruster, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink,
                new Vec3(0, 2.0, 0), 60, SmoothMovementUtils.quadraticRise()));
        // The boosted figure is base thrust times the multiplier; for example, a base of 100 with
        // a multiplier of 2 gives round(200.0) = 200.
        scene.overlay().showText(70)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.boosted",
                        Math.round(thrust * PropulsionConfig.RCS_HYDRAZINE_THRUST_MULTIPLIER.get()))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(65);

        signalOff(scene, util, leverPos, linkPos, thruster);
        // Boost is cleared once the thruster is off, and the 2-block drop matches the boosted
        // rise.
        setBoost(scene, thrusterPos, false);
        fallBack(scene, shipLink, 2.0);
        // Ends with the usage text, which also marks the scene finished.
        usage(scene, util, thrusterPos);
    }

    /** Shows the same hydrazine boost on one nozzle of the full RCS thruster. */
    public static void quadRcsHydrazine(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("rcs_thruster_hydrazine", "Boosting the Full RCS Thruster with Hydrazine");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        BlockPos thrusterPos = util.grid().at(2, 2, 2);
        BlockPos tankPos = util.grid().at(2, 4, 2);
        Selection ship = util.select().position(2, 2, 2).add(util.select().position(2, 3, 2));
        double thrust = PropulsionConfig.RCS_THRUST.get();

        // Zeroes all four nozzles so none starts out firing.
        resetNozzles(scene, thrusterPos);
        setBoost(scene, thrusterPos, false);
        ElementLink<WorldSectionElement> shipLink = scene.world().showIndependentSection(ship, Direction.DOWN);
        scene.addInstruction(new FollowTextInstruction(shipLink, 2000));
        scene.idle(15);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.intro")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(100);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.normal_nozzle", Math.round(thrust))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(10);
        // One east hop of 1 block with a single push direction; moveAndReturn handles the nozzles
        // and the braking.
        moveAndReturn(scene, thrusterPos, shipLink, new Vec3(1, 0, 0),
                new Direction[]{Direction.EAST});

        refuel(scene, util, thrusterPos, tankPos);
        setBoost(scene, thrusterPos, true);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.boosted_nozzle",
                        Math.round(thrust * PropulsionConfig.RCS_HYDRAZINE_THRUST_MULTIPLIER.get()))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(10);
        // The boosted hop covers 2 blocks, against 1 before boosting.
        moveAndReturn(scene, thrusterPos, shipLink, new Vec3(2, 0, 0),
                new Direction[]{Direction.EAST});
        // The boost is cleared before the closing text, so the thruster ends unboosted.
        setBoost(scene, thrusterPos, false);
        usage(scene, util, thrusterPos);
    }

    private static void refuel(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos thrusterPos, BlockPos tankPos) {
        // The pump takes the spot of the ship's upper block at (2,3,2) and is swapped back to
        // casing at the end.
        BlockPos pumpPos = util.grid().at(2, 3, 2);
        // The supply is the column at x=1, y=3 to 4, plus the tank; the drive is that same column
        // without the tank.
        Selection supply = util.select().fromTo(1, 3, 2, 1, 4, 2).add(util.select().position(tankPos));
        Selection drive = util.select().fromTo(1, 3, 2, 1, 4, 2);
        Selection pump = util.select().position(pumpPos);

        // The tank is filled with 4000 mB before it is shown, so it appears full.
        scene.world().modifyBlockEntity(tankPos, FluidTankBlockEntity.class, be ->
                be.getTankInventory().fill(new FluidStack(PropulsionFluids.HYDRAZINE.get(), 4000),
                        IFluidHandler.FluidAction.EXECUTE));
        // The pump faces down toward the thruster directly below it.
        scene.world().setBlock(pumpPos,
                BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "mechanical_pump"))
                        .defaultBlockState().setValue(PumpBlock.FACING, Direction.DOWN), true);
        scene.idle(5);
        scene.world().showSection(supply, Direction.DOWN);
        scene.idle(15);
        // The drive column and the pump are given equal speeds of opposite sign.
        scene.world().setKineticSpeed(drive, 32);
        scene.world().setKineticSpeed(pump, -32);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.fill")
                .pointAt(util.vector().centerOf(tankPos))
                .placeNearTarget();
        // 40 ticks after the fill text starts, 1000 mB is drained from the tank and added to the
        // thruster's primary handler, leaving 3000 mB in the tank.
        scene.idle(40);
        scene.world().modifyBlockEntity(tankPos, FluidTankBlockEntity.class, be ->
                be.getTankInventory().drain(1000, IFluidHandler.FluidAction.EXECUTE));
        scene.world().modifyBlockEntity(thrusterPos, RcsThrusterBlockEntity.class, be ->
                be.tank.getPrimaryHandler().fill(new FluidStack(PropulsionFluids.HYDRAZINE.get(), 1000),
                        IFluidHandler.FluidAction.EXECUTE));
        // Flashes success on the thruster once its tank holds fuel.
        scene.effects().indicateSuccess(thrusterPos);
        scene.idle(60);
        // Stops rotation before hiding the supply, then restores the upper ship block as platinum
        // casing 15 ticks later.
        scene.world().setKineticSpeed(drive, 0);
        scene.world().setKineticSpeed(pump, 0);
        scene.world().hideSection(supply, Direction.UP);
        scene.idle(15);
        scene.world().setBlock(pumpPos, PropulsionBlocks.PLATINUM_CASING.get().defaultBlockState(), true);
        scene.idle(15);
    }

    /**
     * Shows the closing text and marks the scene finished, so callers must call it last.
     */
    private static void usage(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos thrusterPos) {
        scene.overlay().showText(110)
                .attachKeyFrame()
                .sharedText("rcs_hydrazine.usage")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(120);
        scene.markAsFinished();
    }

    /**
     * Sets the boost flag through the block entity's scene-only hook.
     */
    private static void setBoost(CreateSceneBuilder scene, BlockPos thrusterPos, boolean boost) {
        scene.world().modifyBlockEntity(thrusterPos, RcsThrusterBlockEntity.class,
                be -> be.applyBoostForScene(boost));
    }

    /**
     * Flashes the lever, then after 5 ticks the link and a green line to the thruster, and powers
     * the thruster 8 ticks later, 13 ticks after the call in all.
     */
    private static void signalOn(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos leverPos, BlockPos linkPos, BlockPos thrusterPos, Selection thruster, float power) {
        // Power is clamped to 0..1 and scaled to a redstone signal; 0.5 gives Math.round(7.5) = 8.
        int signal = Math.round(Math.clamp(power, 0f, 1f) * 15);
        setControlsSignal(scene, util, leverPos, linkPos, signal);
        scene.effects().indicateRedstone(leverPos);
        scene.idle(5);
        scene.effects().indicateRedstone(linkPos);
        scene.overlay().showLine(PonderPalette.GREEN, util.vector().centerOf(linkPos),
                util.vector().centerOf(thrusterPos), 14);
        scene.idle(8);
        // The thruster gets the quantised signal back as power, so 0.5 requested becomes 8/15,
        // about 0.533.
        setPower(scene, thruster, signal / 15f);
    }

    private static void signalOff(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos leverPos, BlockPos linkPos, Selection thruster) {
        // Cuts thruster power first, then zeroes the controls, with no idle between the two steps.
        setPower(scene, thruster, 0f);
        setControlsSignal(scene, util, leverPos, linkPos, 0);
    }

    private static void fallBack(CreateSceneBuilder scene,
            ElementLink<WorldSectionElement> shipLink, double height) {
        // Drops the ship by height over 30 ticks, then idles 35, leaving a 5-tick pause after
        // landing.
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink,
                new Vec3(0, -height, 0), 30, SmoothMovementUtils.quadraticRise()));
        scene.idle(35);
    }

    private static void setPower(CreateSceneBuilder scene, Selection thruster, float power) {
        // Only the first position of the selection is used, so it must hold the thruster; an empty
        // selection makes next() throw NoSuchElementException.
        scene.world().modifyBlockEntity(thruster.iterator().next(), RcsThrusterBlockEntity.class,
                be -> be.applyPowerForScene(power));
    }

    private static void setControlsSignal(CreateSceneBuilder scene, SceneBuildingUtil util,
            BlockPos leverPos, BlockPos linkPos, int signal) {
        // The lever's level is written straight into its "State" NBT value, while the link's
        // boolean POWERED is true for any signal above 0.
        scene.world().modifyBlockEntityNBT(util.select().position(leverPos),
                AnalogLeverBlockEntity.class, nbt -> nbt.putInt("State", signal));
        // States without the POWERED property are left as they are.
        scene.world().modifyBlock(linkPos, state -> state.hasProperty(BlockStateProperties.POWERED)
                ? state.setValue(BlockStateProperties.POWERED, signal > 0) : state, false);
    }

    /**
     * Demonstrates the full RCS thruster: the ship hops out and back in each
     * horizontal direction, then on a diagonal with two nozzles firing together.
     */
    public static void quadRcs(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("rcs_thruster", "Full RCS Thruster");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        BlockPos thrusterPos = util.grid().at(2, 2, 2);
        Selection ship = util.select().position(2, 2, 2).add(util.select().position(2, 3, 2));
        // Clears all nozzle power before the ship is shown.
        resetNozzles(scene, thrusterPos);

        ElementLink<WorldSectionElement> shipLink = scene.world().showIndependentSection(ship, Direction.DOWN);
        scene.addInstruction(new FollowTextInstruction(shipLink, 2000));
        scene.idle(15);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("rcs.intro")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(100);

        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("rcs.power")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        // Flashes each horizontal neighbour of the thruster 8 ticks apart, 32 ticks in all,
        // followed by a 70-tick idle.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            scene.effects().indicateRedstone(thrusterPos.relative(side));
            scene.idle(8);
        }
        scene.idle(70);

        scene.overlay().showText(90)
                .sharedText("rcs.thrust", Math.round(PropulsionConfig.RCS_THRUST.get()))
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(100);

        scene.overlay().showText(110)
                .attachKeyFrame()
                .sharedText("rcs.push")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(10);

        // Fixed hop order; each hop goes 1 block out and back before the next begins.
        Direction[] directions = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        for (Direction direction : directions) {
            // The direction's X and Z steps form the offset; EAST gives (1, 0, 0), NORTH gives (0,
            // 0, -1).
            moveAndReturn(scene, thrusterPos, shipLink, new Vec3(direction.getStepX(), 0, direction.getStepZ()).scale(MOVE_DISTANCE), new Direction[]{direction});
        }

        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("rcs.diagonal")
                .pointAt(util.vector().centerOf(thrusterPos))
                .placeNearTarget();
        scene.idle(10);
        // The diagonal is (0.8, 0, -0.8): north is -z and east is +x, so both nozzles fire
        // together, over 0.8 of the usual distance.
        moveAndReturn(scene, thrusterPos, shipLink, new Vec3(1, 0, -1).scale(MOVE_DISTANCE * 0.8),
                new Direction[]{Direction.NORTH, Direction.EAST});

        scene.idle(30);
        scene.markAsFinished();
    }

    /**
     * Translates the ship by {@code offset} and back, firing the pushing nozzles
     * to accelerate and the opposite ones to brake.
     */
    private static void moveAndReturn(CreateSceneBuilder scene, BlockPos thrusterPos,
            ElementLink<WorldSectionElement> shipLink, Vec3 offset, Direction[] pushDirections) {
        // Each leg is split into two halves: one accelerating with quadraticRise and one braking
        // with quadraticRiseOut. A full hop takes 4 x 20 + 15 + 15 = 110 ticks.
        Vec3 half = offset.scale(0.5);
        Vec3 halfBack = offset.scale(-0.5);
        // The brake set pushes the opposite way, so it decelerates the outbound leg and starts the
        // return leg.
        Direction[] brake = opposite(pushDirections);
        fire(scene, thrusterPos, pushDirections, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink, half,
                PHASE_TICKS, SmoothMovementUtils.quadraticRise()));
        scene.idle(PHASE_TICKS);

        // The push nozzles are switched off before the brake nozzles fire, so only one set is lit
        // at a time.
        fire(scene, thrusterPos, pushDirections, 0f);
        fire(scene, thrusterPos, brake, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink, half,
                PHASE_TICKS, SmoothMovementUtils.quadraticRiseOut()));
        scene.idle(PHASE_TICKS);
        fire(scene, thrusterPos, brake, 0f);
        scene.idle(15);

        // The return leg starts on the brake nozzles, because their push points back toward the
        // start.
        fire(scene, thrusterPos, brake, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink, halfBack,
                PHASE_TICKS, SmoothMovementUtils.quadraticRise()));
        scene.idle(PHASE_TICKS);
        fire(scene, thrusterPos, brake, 0f);
        // The push nozzles now slow the returning ship, ending it at its start position.
        fire(scene, thrusterPos, pushDirections, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(shipLink, halfBack,
                PHASE_TICKS, SmoothMovementUtils.quadraticRiseOut()));
        scene.idle(PHASE_TICKS);
        fire(scene, thrusterPos, pushDirections, 0f);
        scene.idle(15);
    }

    /**
     * Returns a new array of the same length with each direction reversed; an empty input gives an
     * empty result.
     */
    private static Direction[] opposite(Direction[] directions) {
        Direction[] result = new Direction[directions.length];
        for (int i = 0; i < directions.length; i++) {
            result[i] = directions[i].getOpposite();
        }
        return result;
    }

    /** Sets the power of the nozzle that exhausts opposite each {@code push}. */
    private static void fire(CreateSceneBuilder scene, BlockPos thrusterPos,
            Direction[] pushDirections, float power) {
        // Each push direction is resolved to a nozzle separately, so pushing NORTH and EAST sets
        // two nozzles to the same power.
        for (Direction push : pushDirections) {
            int nozzle = nozzleForPush(push);
            scene.world().modifyBlockEntity(thrusterPos, RcsThrusterBlockEntity.class,
                    be -> be.applyNozzlePowerForScene(nozzle, power));
        }
    }

    private static void resetNozzles(CreateSceneBuilder scene, BlockPos thrusterPos) {
        // Nozzle indices run from 0 to 3, the same range nozzleForPush searches.
        for (int nozzle = 0; nozzle < 4; nozzle++) {
            // The lambda needs an effectively final copy, because the loop variable changes.
            int index = nozzle;
            scene.world().modifyBlockEntity(thrusterPos, RcsThrusterBlockEntity.class,
                    be -> be.applyNozzlePowerForScene(index, 0f));
        }
    }

    /** Finds the nozzle whose exhaust is the opposite of the requested push, or nozzle 0. */
    private static int nozzleForPush(Direction push) {
        // A nozzle whose exhaust points opposite the push is the one that drives the ship along
        // the push.
        for (int nozzle = 0; nozzle < 4; nozzle++) {
            // Resolves the nozzle's exhaust into a world direction under QUAD_NORMAL.
            Direction exhaust = RcsOrientation.direction(RcsOrientation.exhaust(false, nozzle), QUAD_NORMAL);
            if (exhaust == push.getOpposite()) return nozzle;
        }
        // With no match, nozzle 0 is returned, so nozzle 0 fires in place of a matching one.
        return 0;
    }
}
