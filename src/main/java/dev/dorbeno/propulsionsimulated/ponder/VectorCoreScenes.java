/*
 * Builds a Ponder scene for the vector core, using a small movable ship: a casing at the centre
 * with four RCS thrusters around it. First, north and west fire without cores and the ship rises
 * while tilting. After cores are put into those two thrusters, the same firing lifts it straight
 * up, and then north alone does too. Thrust is set through each thruster's block entity, but the
 * ship's motion is drawn separately with move and rotate animations on one independent section.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsOrientation;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.ponder.instructions.FollowTextInstruction;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.simulated_team.simulated.ponder.SmoothMovementUtils;
import dev.simulated_team.simulated.ponder.instructions.CustomAnimateWorldSectionInstruction;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class VectorCoreScenes {
    private VectorCoreScenes() {
    }

    public static void vectorCore(final SceneBuilder builder, final SceneBuildingUtil util) {
        final CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("vector_core", "Vector Core");
        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        // The ship sits on layer y=3, with the casing at the centre and one thruster on each side.
        // The normals and thrusters arrays are paired by index.
        final BlockPos casingPos = util.grid().at(2, 3, 2);
        final BlockPos north = util.grid().at(2, 3, 1);
        final BlockPos west = util.grid().at(1, 3, 2);
        final BlockPos east = util.grid().at(3, 3, 2);
        final BlockPos south = util.grid().at(2, 3, 3);
        final Direction[] normals = {Direction.NORTH, Direction.WEST, Direction.EAST, Direction.SOUTH};
        final BlockPos[] thrusters = {north, west, east, south};

        // All nozzle power is zeroed before the ship appears.
        for (int i = 0; i < thrusters.length; i++) {
            setUpThrust(scene, thrusters[i], normals[i], 0f);
        }

        // Shows the whole 3×3 layer as one section, so moving and rotating it carries every block
        // together about the casing centre.
        final ElementLink<WorldSectionElement> ship = scene.world().showIndependentSection(
                util.select().fromTo(1, 3, 1, 3, 3, 3), Direction.DOWN);
        scene.world().configureCenterOfRotation(ship, util.vector().centerOf(casingPos));
        scene.addInstruction(new FollowTextInstruction(ship, 1800));
        scene.idle(15);

        scene.overlay().showText(90).attachKeyFrame().sharedText("vector_core.intro").pointAt(util.vector().centerOf(casingPos)).placeNearTarget();
        scene.idle(100);

        scene.overlay().showText(90).attachKeyFrame().sharedText("vector_core.fail").pointAt(util.vector().centerOf(north)).placeNearTarget();
        scene.idle(40);
        // Before cores are added, firing north and west gives a rise of 0.8 plus a tilt of 160 and
        // -160 on x and z. The later rotate by (-160, 0, 160) and move by -0.8 exactly undo both.
        setUpThrust(scene, north, Direction.NORTH, 1f);
        setUpThrust(scene, west, Direction.WEST, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, 0.8, 0), 55, SmoothMovementUtils.quadraticRiseOut()));
        scene.addInstruction(CustomAnimateWorldSectionInstruction.rotate(ship, new Vec3(160, 0, -160), 55, SmoothMovementUtils.quadraticRise()));
        scene.idle(60);
        setUpThrust(scene, north, Direction.NORTH, 0f);
        setUpThrust(scene, west, Direction.WEST, 0f);
        scene.idle(30);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.rotate(ship, new Vec3(-160, 0, 160), 40, SmoothMovementUtils.quadraticRiseInOut()));
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, -0.8, 0), 40, SmoothMovementUtils.quadraticRiseInOut()));
        scene.idle(50);

        scene.overlay().showText(80).attachKeyFrame().sharedText("vector_core.install").pointAt(util.vector().topOf(north)).placeNearTarget();
        scene.idle(20);
        // Cores go only into the two thrusters fired in the failed demo.
        installCore(scene, util, north, Direction.NORTH);
        installCore(scene, util, west, Direction.WEST);
        scene.idle(30);

        scene.overlay().showText(100).attachKeyFrame().sharedText("vector_core.center").pointAt(util.vector().centerOf(casingPos)).placeNearTarget();
        // Inflating the zero-size box by 0.25 gives a 0.5-block cube around the casing centre,
        // shown for 100 ticks.
        scene.overlay().chaseBoundingBoxOutline(PonderPalette.GREEN, "vector_core_center",
                new AABB(util.vector().centerOf(casingPos), util.vector().centerOf(casingPos)).inflate(0.25), 100);
        scene.idle(110);

        scene.overlay().showText(80).sharedText("vector_core.success").pointAt(util.vector().centerOf(north)).placeNearTarget();
        scene.idle(20);
        setUpThrust(scene, north, Direction.NORTH, 1f);
        setUpThrust(scene, west, Direction.WEST, 1f);
        // With cores in, the same two thrusters give only a straight rise of 1.4 with no rotation.
        // The -1.4 move that follows brings the ship back to rest.
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, 1.4, 0), 60, SmoothMovementUtils.quadraticRise()));
        scene.idle(65);
        setUpThrust(scene, north, Direction.NORTH, 0f);
        setUpThrust(scene, west, Direction.WEST, 0f);
        scene.idle(10);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, -1.4, 0), 40, SmoothMovementUtils.quadraticRiseInOut()));
        scene.idle(60);

        scene.overlay().showText(80).attachKeyFrame().sharedText("vector_core.single").pointAt(util.vector().centerOf(north)).placeNearTarget();
        scene.idle(20);
        // North alone gives a straight rise of 1.0 and a matching return.
        setUpThrust(scene, north, Direction.NORTH, 1f);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, 1.0, 0), 60, SmoothMovementUtils.quadraticRise()));
        scene.idle(65);
        setUpThrust(scene, north, Direction.NORTH, 0f);
        scene.idle(10);
        scene.addInstruction(CustomAnimateWorldSectionInstruction.move(ship, new Vec3(0, -1.0, 0), 40, SmoothMovementUtils.quadraticRiseInOut()));
        scene.idle(60);

        scene.overlay().showText(110).attachKeyFrame().sharedText("vector_core.durability").pointAt(util.vector().centerOf(north)).placeNearTarget();
        scene.idle(120);
        scene.markAsFinished();
    }

    /**
     * After the right-click hint, puts a copy of the core into slot 0 of the thruster's core
     * behaviour. If the block entity has no such behaviour, nothing is inserted, but the success
     * effect still plays.
     */
    private static void installCore(final CreateSceneBuilder scene, final SceneBuildingUtil util,
                                    final BlockPos pos, final Direction normal) {
        final ItemStack core = new ItemStack(PropulsionItems.VECTOR_CORE.get());
        scene.overlay().showControls(util.vector().blockSurface(pos, Direction.UP), Pointing.DOWN, 25).rightClick().withItem(core);
        scene.idle(30);
        scene.world().modifyBlockEntity(pos, RcsThrusterBlockEntity.class, be -> {
            final PropulsionCoreBehaviour behaviour = be.getBehaviour(PropulsionCoreBehaviour.TYPE);
            if (behaviour != null) {
                behaviour.getItemHandler().setStackInSlot(0, core.copy());
            }
        });
        scene.effects().indicateSuccess(pos);
        scene.idle(15);
    }

    /**
     * A power of 1f turns on the one nozzle that pushes up, and 0f turns it off. The other nozzles
     * are never touched.
     */
    private static void setUpThrust(final CreateSceneBuilder scene, final BlockPos pos,
                                    final Direction normal, final float power) {
        final int nozzle = nozzlePushingUp(normal);
        scene.world().modifyBlockEntity(pos, RcsThrusterBlockEntity.class, be -> be.applyNozzlePowerForScene(nozzle, power));
    }

    // Picks the nozzle whose exhaust points down for a thruster with the given normal.
    private static int nozzlePushingUp(final Direction normal) {
        // Tries nozzles 0 to 3, turning each one's exhaust into a world direction using the
        // thruster's normal.
        for (int nozzle = 0; nozzle < 4; nozzle++) {
            if (RcsOrientation.direction(RcsOrientation.exhaust(false, nozzle), normal) == Direction.DOWN) {
                return nozzle;
            }
        }
        // If no nozzle exhausts downward, falls back to nozzle 0.
        return 0;
    }
}
