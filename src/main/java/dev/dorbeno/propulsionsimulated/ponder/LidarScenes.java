/*
 * Builds the Ponder scene for the Lidar: a beam along x at one fixed height and depth, a pig
 * walked through it, a block placed in it, and a redstone lamp that mirrors the output. The scene
 * method drives everything by hand, with green and red overlay lines drawing the beam and walkTo
 * moving the pig one small step per tick. setOutput writes the Lidar's Signal NBT and lights or
 * darkens the lamp in the same call, so the two always match. Whether the beam is hit is computed
 * here from geometry, not by the Lidar block entity.
 */
package dev.dorbeno.propulsionsimulated.ponder;

import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlockEntity;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scene for the Lidar: a beam detects a walking pig and a placed block, and a redstone lamp
 * shows the Lidar's output signal.
 */
public final class LidarScenes {

    /** Beam height and depth, and the pig's walking lane and half width. */
    private static final double RAY_Y = 1.5;
    private static final double RAY_Z = 2.5;
    private static final double PIG_X = 1.5;
    private static final double PIG_HALF_WIDTH = 0.45;

    private LidarScenes() {
    }

    /**
     * Timeline: reveal, free beam, lamp, pig crossing, block detection, settings, inverted output
     * and the computer note. Each overlay length is paired with the idle after it.
     */
    public static void lidar(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("lidar", "Detecting with the Lidar");

        scene.configureBasePlate(0, 0, 5);
        scene.showBasePlate();
        scene.idle(5);

        BlockPos lidarPos = util.grid().at(3, 1, 2);
        BlockPos lampPos = util.grid().at(4, 1, 2);
        BlockPos targetPos = util.grid().at(1, 1, 2);

        Selection lidar = util.select().position(lidarPos);
        Selection lamp = util.select().position(lampPos);
        Selection target = util.select().position(targetPos);

        // The beam starts inside the Lidar block, which spans x 3 to 4, and is drawn west toward x
        // 0; where the line ends shows where the beam stops.
        Vec3 sensor = new Vec3(3.6, RAY_Y, RAY_Z);

        scene.world().showSection(lidar, Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("lidar.intro")
                .pointAt(util.vector().centerOf(lidarPos))
                .placeNearTarget();
        scene.idle(10);

        // Green marks a beam that hits nothing and runs to the plate's west edge.
        scene.overlay().showLine(PonderPalette.GREEN, sensor, new Vec3(0, RAY_Y, RAY_Z), 70);
        scene.idle(80);

        // The lamp shows the Lidar's output.
        scene.world().showSection(lamp, Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .attachKeyFrame()
                .sharedText("lidar.output")
                .pointAt(util.vector().centerOf(lampPos))
                .placeNearTarget();
        scene.idle(90);

        // The pig spawns behind the beam, facing it.
        ElementLink<EntityElement> pig = scene.world().createEntity(
                level -> {
                    Pig entity = EntityType.PIG.create(level);
                    entity.setNoAi(true);
                    entity.setPos(PIG_X, 1.0, 5.2);
                    entity.xo = PIG_X;
                    entity.yo = 1.0;
                    entity.zo = 5.2;
                    entity.setYRot(180f);
                    entity.yRotO = 180f;
                    entity.yBodyRot = 180f;
                    entity.yBodyRotO = 180f;
                    entity.yHeadRot = 180f;
                    entity.yHeadRotO = 180f;
                    return entity;
                });

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("lidar.entities")
                .pointAt(new Vec3(PIG_X, RAY_Y, RAY_Z))
                .placeNearTarget();
        scene.idle(20);

        // Walk the pig through the beam in small steps; the output changes whenever it enters or
        // leaves the beam.
        boolean hit = false;
        // About 58 one-tick steps of 0.1, from z 5.2 to roughly −0.5, which carries the pig fully
        // across the plate.
        for (double z = 5.2; z > -0.6; z -= 0.1) {
            // Copied into a final local so the lambda captures this step's value.
            final double pigZ = z;
            // The pig counts as in the beam while its centre is within 0.45 of z 2.5, roughly the
            // steps from z 2.9 down to 2.1.
            boolean crossing = Math.abs(pigZ - RAY_Z) < PIG_HALF_WIDTH;
            scene.world().modifyEntity(pig, entity -> walkTo(entity, PIG_X, pigZ));
            // The output changes only on entering or leaving, so setOutput runs twice in the loop:
            // 15 on entry and 0 on exit.
            if (crossing != hit) {
                hit = crossing;
                setOutput(scene, lidar, lampPos, hit ? 15 : 0);
                if (hit) {
                    // The beam ends at the pig's flank.
                    scene.overlay().showLine(PonderPalette.RED, sensor,
                            new Vec3(PIG_X + PIG_HALF_WIDTH, RAY_Y, RAY_Z), 9);
                    scene.effects().indicateRedstone(lampPos);
                }
            }
            scene.idle(1);
        }
        // Removed once it is off the plate, so it is gone before the block section.
        scene.world().modifyEntity(pig, Entity::discard);
        scene.idle(20);

        // A block in the beam is detected as well.
        scene.world().showSection(target, Direction.DOWN);
        scene.idle(10);
        // The block's hit is set directly rather than computed per step; the red line stops at x
        // 2.0, the target block's east face.
        setOutput(scene, lidar, lampPos, 15);
        scene.effects().indicateRedstone(lampPos);
        scene.overlay().showLine(PonderPalette.RED, sensor,
                new Vec3(2.0, RAY_Y, RAY_Z), 90);
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("lidar.analog")
                .pointAt(util.vector().blockSurface(targetPos, Direction.EAST))
                .placeNearTarget();
        scene.idle(100);

        // Right-clicking the Lidar opens its settings.
        scene.overlay().showControls(util.vector().topOf(lidarPos), Pointing.DOWN, 40)
                .rightClick();
        scene.idle(10);
        scene.overlay().showText(100)
                .attachKeyFrame()
                .sharedText("lidar.settings")
                .pointAt(util.vector().centerOf(lidarPos))
                .placeNearTarget();
        scene.idle(110);

        // With the output inverted, the lamp turns off while the block is detected.
        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("lidar.invert")
                .pointAt(util.vector().centerOf(lampPos))
                .placeNearTarget();
        scene.idle(30);
        // Only the signal is flipped to show inversion; the block stays and the beam is not
        // redrawn.
        setOutput(scene, lidar, lampPos, 0);
        scene.idle(20);

        // Removing the block clears the beam, so the inverted output turns the lamp back on.
        scene.world().hideSection(target, Direction.UP);
        scene.idle(10);
        // With the output inverted, an empty beam now gives 15, and the green line again reaches x
        // 0.
        setOutput(scene, lidar, lampPos, 15);
        scene.effects().indicateRedstone(lampPos);
        scene.overlay().showLine(PonderPalette.GREEN, sensor,
                new Vec3(0, RAY_Y, RAY_Z), 40);
        scene.idle(50);

        scene.overlay().showText(90)
                .attachKeyFrame()
                .sharedText("lidar.computer")
                .pointAt(util.vector().centerOf(lidarPos))
                .placeNearTarget();
        scene.idle(100);

        scene.markAsFinished();
    }

    private static void walkTo(Entity entity, double x, double z) {
        // Copying the old position into xo/yo/zo before moving lets rendering interpolate between
        // the one-tick steps; y stays at 1.0, the plate's top.
        entity.xo = entity.getX();
        entity.yo = entity.getY();
        entity.zo = entity.getZ();
        entity.setPos(x, 1.0, z);
        if (entity instanceof Pig pig) {
            // Advances the leg swing so the pig appears to walk; other entity types are only
            // moved.
            pig.walkAnimation.update(0.4F, 1.0F);
        }
    }

    /**
     * Keeps the Lidar's Signal NBT and the lamp's LIT state together: any signal above 0 lights
     * the lamp, and 0 turns it off.
     */
    private static void setOutput(CreateSceneBuilder scene, Selection lidar, BlockPos lamp, int signal) {
        scene.world().modifyBlockEntityNBT(lidar, LidarBlockEntity.class,
                nbt -> nbt.putInt("Signal", signal));
        scene.world().modifyBlock(lamp,
                state -> state.setValue(RedstoneLampBlock.LIT, signal > 0), false);
    }
}
