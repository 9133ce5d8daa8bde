/*
 * Fires the toolgun laser on the client. When the use key is pressed while either hand holds the
 * toolgun, the key press is cancelled and a shot is traced. The camera ray finds the aimed point,
 * and a second ray runs from the gun barrel toward that point after it is projected out of any
 * Sable sub-level. The beam goes to ToolgunRenderHandler.fire. Block hits are stored in impacts,
 * which each AFTER_SKY render pass redraws as fading white outlines until they expire, the level
 * changes or the player logs out.
 */
package dev.dorbeno.propulsionsimulated.content.toolgun;

import com.simibubi.create.content.equipment.zapper.ShootableGadgetItemMethods;

import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.ryanhcode.sable.Sable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public class ToolgunLaserHandler {
    private static final double RANGE = 128.0;
    private static final int COLOR = 0xFF_FF_FF;
    private static final int OUTLINE_FADE_TICKS = 10;
    static final Vec3 BARREL_OFFSET = new Vec3(0.35f, -0.1f, 1.0);
    /**
     * Keyed by block position, so a second hit on the same block replaces the entry and restarts
     * its fade. The level is kept so entries from a previous level can be dropped.
     */
    private static final Map<OutlineKey, Impact> impacts = new HashMap<>();

    /**
     * Record equality follows pos, so equal positions share one map entry and one Outliner slot.
     */
    private record OutlineKey(BlockPos pos) {
    }

    private record Impact(ClientLevel level, double time) {
    }

    @SubscribeEvent
    public static void onInput(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        if (!event.isUseItem() || mc.player == null || mc.level == null || mc.screen != null)
            return;
        InteractionHand hand;
        if (mc.player.getMainHandItem().is(PropulsionItems.TOOLGUN.get()))
            hand = InteractionHand.MAIN_HAND;
        else if (mc.player.getOffhandItem().is(PropulsionItems.TOOLGUN.get()))
            hand = InteractionHand.OFF_HAND;
        else
            return;
        // The event is cancelled for both hands whenever either hand holds the toolgun, but only
        // the toolgun hand's event shoots. If both hands hold one, the main hand wins.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (event.getHand() == hand)
            shoot(hand);
    }

    private static void shoot(InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        var start = ShootableGadgetItemMethods.getGunBarrelVec(mc.player, hand == InteractionHand.MAIN_HAND, BARREL_OFFSET);
        // The barrel is inside a block
        var obstructed = mc.level.clip(new ClipContext(mc.player.getEyePosition(), start, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, mc.player)).getType() == HitResult.Type.BLOCK;
        if (obstructed) return;
        Camera camera = mc.gameRenderer.getMainCamera();
        Vector3f look = camera.getLookVector();
        var origin = camera.getPosition();
        // Aim comes from the camera ray, up to RANGE blocks. A miss yields the ray's far end as
        // the target.
        var target = clip(origin, origin.add(look.x() * RANGE, look.y() * RANGE, look.z() * RANGE)).getLocation();
        // The aimed point may lie in a sub-level, so it is projected to world space before the
        // direction from the barrel is taken.
        var direction = shotDirection(start, target,
                position -> Sable.HELPER.projectOutOfSubLevel(mc.level, position));
        // A target on top of the barrel normalizes to a zero vector that would trace nowhere, so
        // the shot is dropped.
        if (direction.lengthSqr() <= 1.0e-8) return;
        var hit = clip(start, start.add(direction.scale(RANGE)));
        // The hit may land inside a sub-level, so its location is projected to world space for the
        // drawn beam end.
        var end = Sable.HELPER.projectOutOfSubLevel(mc.level, hit.getLocation());
        ToolgunRenderHandler.fire(hand, start, end, hit.getType() == HitResult.Type.BLOCK);
        if (hit.getType() == HitResult.Type.BLOCK) {
            // Fractional game time uses the same units as the outline ages computed in
            // updateOutlines.
            double time = mc.level.getGameTime() + camera.getPartialTickTime();
            impacts.put(new OutlineKey(hit.getBlockPos().immutable()), new Impact(mc.level, time));
        }
    }

    private static BlockHitResult clip(Vec3 start, Vec3 end) {
        Minecraft mc = Minecraft.getInstance();
        return mc.level.clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, mc.player));
    }

    /**
     * Example: start (0, 0, 0) and projected target (0, 0, 5) give (0, 0, 1).
     */
    static Vec3 shotDirection(Vec3 start, Vec3 target, UnaryOperator<Vec3> projectToWorld) {
        return projectToWorld.apply(target).subtract(start).normalize();
    }

    /**
     * Alpha falls linearly: age 0 gives 1, age 5 gives 0.5, and age 10 or more gives 0. A negative
     * age clamps to 1.
     */
    static float outlineAlpha(double age) {
        return (float) Math.clamp(1.0 - age / OUTLINE_FADE_TICKS, 0.0, 1.0);
    }

    private static void updateOutlines(double time) {
        Minecraft mc = Minecraft.getInstance();
        var iterator = impacts.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            float alpha = outlineAlpha(time - entry.getValue().time());
            // Entries from another level, or fully faded ones, leave both the Outliner and the
            // map. Removal goes through the iterator so the loop can continue.
            if (entry.getValue().level() != mc.level || alpha <= 0.0f) {
                Outliner.getInstance().remove(entry.getKey());
                iterator.remove();
                continue;
            }
            // The box is re-sent every frame with the current alpha, which makes it fade. Line
            // width shrinks with alpha, from 1/32 down.
            Outliner.getInstance().showAABB(entry.getKey(), new AABB(entry.getKey().pos()))
                    .colored(new Color(COLOR).setAlpha(alpha)).disableLineNormals()
                    .lineWidth(alpha / 32.0f);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Outlines are removed as well as the map cleared, so no box stays drawn after logout.
        impacts.keySet().forEach(key -> Outliner.getInstance().remove(key));
        impacts.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Only one stage per frame updates the outlines.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY)
            return;
        double time = mc.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(true);
        updateOutlines(time);
    }
}
