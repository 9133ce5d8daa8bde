/*
 * Stores the latest scan for each LIDAR id in a concurrent map, and show fills it only while the
 * LIDAR debug route is on. On each unpaused client tick, every scan's lifetime counts down and the
 * scan is dropped when it reaches zero. After translucent blocks render, each stored scan is drawn
 * in world space shifted by the camera. Each endpoint gets a line from the origin, colored by its
 * kind, and endpoints with a non-zero kind also get a small three-axis cross.
 */
package dev.dorbeno.propulsionsimulated.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.dorbeno.propulsionsimulated.debug.PropulsionDebug;
import dev.dorbeno.propulsionsimulated.debug.routes.MainDebugRoute;
import dev.dorbeno.propulsionsimulated.registries.PropulsionRenderTypes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws every LIDAR sensor's latest scan as lines from its origin to each endpoint,
 * kept for a short client-side lifetime.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class LidarDebugRenderer {
    /**
     * A scan is dropped on the fourth unpaused tick after its last show: 4 becomes 3, 2, 1 (kept),
     * then 0 (removed).
     */
    private static final int LIFETIME_TICKS = 4;
    /**
     * Half-length of each arm of the endpoint cross in blocks, so each arm spans 0.3.
     */
    private static final float MARKER = 0.15F;
    /** Line color per scan kind. */
    private static final float[][] COLORS = {
            {0.0F, 0.55F, 0.65F},
            {1.0F, 0.25F, 0.25F},
            {1.0F, 0.30F, 1.0F},
            {1.0F, 0.9F, 0.2F}
    };

    /**
     * Keyed by LIDAR id, so a new scan replaces the sensor's previous one instead of adding to it;
     * ConcurrentHashMap lets show and the event handlers modify it without external locking.
     */
    private static final Map<Long, Scan> SCANS = new ConcurrentHashMap<>();

    private LidarDebugRenderer() {
    }

    private static final class Scan {
        final Vec3 origin;
        /**
         * Packed x, y, z triples, one per entry of kinds; each kind indexes COLORS, so it must be
         * 0 to 3.
         */
        final float[] ends;
        final byte[] kinds;
        /**
         * Countdown, lowered by the tick handler.
         */
        int ticks = LIFETIME_TICKS;

        Scan(final Vec3 origin, final float[] ends, final byte[] kinds) {
            this.origin = origin;
            this.ends = ends;
            this.kinds = kinds;
        }
    }

    public static void show(final long lidar, final Vec3 origin, final float[] ends, final byte[] kinds) {
        if (!PropulsionDebug.isDebug(MainDebugRoute.LIDAR)) {
            return;
        }

        // Replacing the entry also resets its lifetime to the full four ticks.
        SCANS.put(lidar, new Scan(origin, ends, kinds));
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        // Skipping paused ticks freezes every countdown, so scans stay visible while the game is
        // paused.
        if (SCANS.isEmpty() || Minecraft.getInstance().isPaused()) {
            return;
        }

        // The pre-decrement lowers the count before the test, which gives the four-tick trace
        // noted on LIFETIME_TICKS.
        SCANS.values().removeIf(scan -> --scan.ticks <= 0);
    }

    @SubscribeEvent
    public static void onRenderLevelStage(final RenderLevelStageEvent event) {
        // Drawing happens only at this one stage, so lines are drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || SCANS.isEmpty()) {
            return;
        }
        // When the route is turned off, stored scans are discarded instead of waiting for them to
        // expire.
        if (!PropulsionDebug.isDebug(MainDebugRoute.LIDAR)) {
            SCANS.clear();
            return;
        }

        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }

        final PoseStack poseStack = event.getPoseStack();
        final Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
        poseStack.pushPose();
        // Origin and endpoints are in world coordinates; subtracting the camera position puts them
        // in the camera-relative space of this pose.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        final Matrix4f matrix = poseStack.last().pose();
        final VertexConsumer lines = mc.renderBuffers().bufferSource().getBuffer(PropulsionRenderTypes.DEBUG_LINE);

        for (final Scan scan : SCANS.values()) {
            final float ox = (float) scan.origin.x;
            final float oy = (float) scan.origin.y;
            final float oz = (float) scan.origin.z;
            for (int i = 0; i < scan.kinds.length; i++) {
                final float[] c = COLORS[scan.kinds[i]];
                final float x = scan.ends[i * 3];
                final float y = scan.ends[i * 3 + 1];
                final float z = scan.ends[i * 3 + 2];
                line(lines, matrix, ox, oy, oz, x, y, z, c);

                // Kind 0 endpoints get only the ray; other kinds are also marked with a cross.
                if (scan.kinds[i] != 0) {
                    line(lines, matrix, x - MARKER, y, z, x + MARKER, y, z, c);
                    line(lines, matrix, x, y - MARKER, z, x, y + MARKER, z, c);
                    line(lines, matrix, x, y, z - MARKER, x, y, z + MARKER, c);
                }
            }
        }

        // Pops the pose pushed above so later renderers see the stack unchanged.
        poseStack.popPose();
    }

    private static void line(
            final VertexConsumer lines,
            final Matrix4f matrix,
            final float x1,
            final float y1,
            final float z1,
            final float x2,
            final float y2,
            final float z2,
            final float[] c
    ) {
        // Each call emits one segment as a pair of vertices with full alpha.
        lines.addVertex(matrix, x1, y1, z1).setColor(c[0], c[1], c[2], 1.0F);
        lines.addVertex(matrix, x2, y2, z2).setColor(c[0], c[1], c[2], 1.0F);
    }
}
