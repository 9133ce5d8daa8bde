/*
 * keep creates or updates the light for a position and stamps it with the game time. The tick
 * handler decides each tick whether lights are wanted, starts the feature on the tick they become
 * wanted, and frees lights whose stamp is more than three game ticks old. Start-up creates Veil's
 * voxel shadow texture under a reset GL unpack state and then enables the albedo and normal
 * dynamic buffers. Shutdown frees every light and disables the buffers. A throwable in keep or
 * during start-up sets failed, which keeps the feature off for the session.
 */
package dev.dorbeno.propulsionsimulated.client.render.plume;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;

import foundry.veil.api.client.render.VeilRenderSystem;
import foundry.veil.api.client.render.dynamicbuffer.DynamicBufferType;
import foundry.veil.api.client.render.light.data.PointLightData;
import foundry.veil.api.client.render.light.renderer.LightRenderHandle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL12C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL21C;

/**
 * Veil point lights for engine plumes, one per block position, freed when they
 * are not refreshed for a few ticks. Inactive while an Iris shader pack is in use,
 * when Veil lights are turned off in the config, or after a failure.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class PlumeGlow {
    /**
     * The same key is used to enable the dynamic buffers in startUp and to disable them in
     * shutDown.
     */
    private static final ResourceLocation BUFFERS =
            ResourceLocation.fromNamespaceAndPath("createpropulsion", "plume_glow");
    /**
     * Full radius at power 1; the radius scales by 0.4 + 0.6 × power, so power 0 gives 4 blocks
     * and power 0.5 gives 7.
     */
    private static final float RADIUS = 10.0f;
    /**
     * Unpack parameters saved, reset and restored around texture creation; alignment must stay
     * last, because the reset loop gives only the last entry the value 1.
     */
    private static final int[] PIXEL_STORE = {
            GL11C.GL_UNPACK_ROW_LENGTH,
            GL11C.GL_UNPACK_SKIP_ROWS,
            GL11C.GL_UNPACK_SKIP_PIXELS,
            GL12C.GL_UNPACK_IMAGE_HEIGHT,
            GL12C.GL_UNPACK_SKIP_IMAGES,
            GL11C.GL_UNPACK_SWAP_BYTES,
            GL11C.GL_UNPACK_LSB_FIRST,
            GL11C.GL_UNPACK_ALIGNMENT
    };

    /**
     * Keys are immutable copies, so a mutable BlockPos from a caller cannot change a key after
     * insertion.
     */
    private static final Map<BlockPos, Light> LIGHTS = new HashMap<>();
    /**
     * True only between a successful startUp and the next shutDown; keep does nothing at any other
     * time.
     */
    private static boolean ready;
    private static boolean failed;

    private PlumeGlow() {
    }

    public static void keep(final BlockPos pos, final Vec3 at, final long gameTime, final float time,
                            final float power, final float r, final float g, final float b) {
        // Positions passed before start-up or after shutdown are ignored, not queued.
        if (!ready) {
            return;
        }

        try {
            Light light = LIGHTS.get(pos);
            // A missing light, or one whose handle reports invalid, is replaced by a new point
            // light, and its map entry is overwritten.
            if (light == null || !light.handle.isValid()) {
                light = new Light(VeilRenderSystem.renderer().getLightRenderer().addLight(new PointLightData()));
                LIGHTS.put(pos.immutable(), light);
            }

            final PointLightData data = light.handle.getLightData();
            // Two sines make the intensity flicker like a flame.
            final float flicker = 1.0f + 0.12f * (float) Math.sin(time * 1.7f + pos.hashCode())
                    + 0.05f * (float) Math.sin(time * 4.3f);
            data.setColor(r, g, b);
            data.setPosition(at.x, at.y, at.z);
            // The flicker factor stays within 1 ± 0.17, so at power 1 the brightness ranges from
            // about 1.25 to 1.76; using pos.hashCode as a phase keeps neighbouring plumes out of
            // step.
            data.setBrightness(1.5f * power * flicker);
            data.setRadius(RADIUS * (0.4f + 0.6f * power));
            // Marked dirty after all fields are set, so the renderer picks up the whole update.
            light.handle.markDirty();
            // This stamp is what the tick sweep tests to decide whether the light is still in use.
            light.seen = gameTime;
        } catch (final Throwable throwable) {
            // Give up on lights for the rest of the session.
            failed = true;
            // shutDown frees every light, and failed stops the tick handler from starting up
            // again.
            shutDown();
        }
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft mc = Minecraft.getInstance();
        // Re-evaluated every tick, so toggling the config or a shader pack shuts the feature down
        // or starts it up without a restart.
        final boolean wanted = mc.level != null && !failed && PropulsionConfig.useVeilLight()
                && !shaderPackActive();
        if (!wanted) {
            if (ready) {
                shutDown();
            }
            return;
        }
        if (!ready) {
            // Returns right after start-up, so the sweep begins on the next tick.
            startUp();
            return;
        }

        // Free lights that were not refreshed in the last few ticks.
        final long now = mc.level.getGameTime();
        final Iterator<Light> lights = LIGHTS.values().iterator();
        while (lights.hasNext()) {
            final Light light = lights.next();
            // Example: a light stamped at 100 survives through tick 103 and is freed at 104; now <
            // seen catches a game time lower than the stamp, as after joining a level with an
            // earlier time.
            if (now - light.seen > 3 || now < light.seen) {
                try {
                    // A failed free is ignored so the entry is still removed from the map.
                    light.handle.free();
                } catch (final Throwable ignored) {
                }
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                lights.remove();
            }
        }
    }

    /**
     * Reflection keeps Iris optional; if the class is absent or fails to link, no pack is treated
     * as active.
     */
    private static boolean shaderPackActive() {
        try {
            final Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            final Object instance = api.getMethod("getInstance").invoke(null);
            return (Boolean) api.getMethod("isShaderPackInUse").invoke(instance);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    private static void startUp() {
        try {
            // The texture is created before the buffers are enabled; if either step throws, ready
            // stays false and failed is set.
            createShadowTexture();
            VeilRenderSystem.renderer().enableBuffers(BUFFERS, DynamicBufferType.ALBEDO, DynamicBufferType.NORMAL);
            ready = true;
        } catch (final Throwable throwable) {
            failed = true;
        }
    }

    private static void shutDown() {
        // Each free is guarded on its own, so one failing handle does not stop the others from
        // being freed.
        for (final Light light : LIGHTS.values()) {
            try {
                light.handle.free();
            } catch (final Throwable ignored) {
            }
        }
        LIGHTS.clear();
        // Buffers are disabled only if startUp enabled them, which is exactly when ready is true.
        if (ready) {
            try {
                VeilRenderSystem.renderer().disableBuffers(BUFFERS);
            } catch (final Throwable ignored) {
            }
        }
        ready = false;
    }

    /**
     * Creates Veil's voxel shadow texture if it does not exist yet, with a clean
     * unpack state; the previous bindings and pixel store are restored afterwards.
     */
    private static void createShadowTexture() throws ReflectiveOperationException {
        // If Veil has no such class there is no texture to prepare, and start-up continues.
        final Class<?> grid;
        try {
            grid = Class.forName("foundry.veil.impl.client.render.light.VoxelShadowGrid");
        } catch (final ClassNotFoundException absent) {
            return;
        }
        // A texture id of 0 means the texture has not been created yet.
        if ((int) grid.getMethod("getTextureId").invoke(null) != 0) {
            return;
        }

        // getDeclaredMethod with setAccessible reaches the method even if it is not public.
        final Method create = grid.getDeclaredMethod("ensureTexture");
        create.setAccessible(true);
        final int[] saved = new int[PIXEL_STORE.length];
        for (int i = 0; i < PIXEL_STORE.length; i++) {
            saved[i] = GL11C.glGetInteger(PIXEL_STORE[i]);
            // Alignment 1, every other unpack parameter 0.
            GL11C.glPixelStorei(PIXEL_STORE[i], i == PIXEL_STORE.length - 1 ? 1 : 0);
        }
        // Saved and then unbound, because while a pixel unpack buffer is bound, GL reads texture
        // upload data from that buffer instead of client memory.
        final int unpackBuffer = GL11C.glGetInteger(GL21C.GL_PIXEL_UNPACK_BUFFER_BINDING);
        final int texture3d = GL11C.glGetInteger(GL12C.GL_TEXTURE_BINDING_3D);
        GL15C.glBindBuffer(GL21C.GL_PIXEL_UNPACK_BUFFER, 0);
        try {
            create.invoke(null);
        } finally {
            // Restored in finally, so the caller's 3D texture, unpack buffer and pixel store come
            // back even if creation throws.
            GL11C.glBindTexture(GL12C.GL_TEXTURE_3D, texture3d);
            GL15C.glBindBuffer(GL21C.GL_PIXEL_UNPACK_BUFFER, unpackBuffer);
            for (int i = 0; i < PIXEL_STORE.length; i++) {
                GL11C.glPixelStorei(PIXEL_STORE[i], saved[i]);
            }
        }
    }

    /**
     * Pairs a Veil light handle with the game time at which keep last refreshed it.
     */
    private static final class Light {
        final LightRenderHandle<PointLightData> handle;
        /**
         * Left at 0 only until keep stamps it, which happens in the same call that creates the
         * light.
         */
        long seen;

        Light(final LightRenderHandle<PointLightData> handle) {
            this.handle = handle;
        }
    }
}
