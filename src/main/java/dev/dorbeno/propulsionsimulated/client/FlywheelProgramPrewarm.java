/*
 * On each client tick while a level is loaded, asks the active Flywheel backend's program cache
 * for the shader programs of two instance types in three contexts, so they are built before they
 * are first drawn. The program set last handled is remembered by reference, so the work is
 * repeated only when the backend returns a different set object. The instancing and indirect
 * backends each get their own branch; any other backend is left alone. Any throwable sets a flag
 * that stops prewarming for the rest of the session.
 */
package dev.dorbeno.propulsionsimulated.client;

import com.mojang.logging.LogUtils;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.backend.Backend;
import dev.engine_room.flywheel.api.backend.BackendManager;
import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.material.Material;
import dev.engine_room.flywheel.backend.Backends;
import dev.engine_room.flywheel.backend.compile.ContextShader;
import dev.engine_room.flywheel.backend.compile.IndirectPrograms;
import dev.engine_room.flywheel.backend.compile.InstancingPrograms;
import dev.engine_room.flywheel.backend.compile.PipelineCompiler;
import dev.engine_room.flywheel.backend.engine.CommonCrumbling;
import dev.engine_room.flywheel.lib.instance.InstanceTypes;
import dev.engine_room.flywheel.lib.material.Materials;
import dev.engine_room.flywheel.lib.material.SimpleMaterial;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

/**
 * Compiles Flywheel's shader programs ahead of use, once per program set of the
 * current backend, while a level is loaded.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class FlywheelProgramPrewarm {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * With the three contexts below, each program set gets six program requests, plus one culling
     * program per type on the indirect backend.
     */
    private static final List<InstanceType<?>> INSTANCE_TYPES = List.of(AllInstanceTypes.ROTATING, InstanceTypes.TRANSFORMED);
    private static final List<ContextShader> CONTEXTS = List.of(
            ContextShader.DEFAULT,
            ContextShader.EMBEDDED,
            ContextShader.CRUMBLING
    );

    /**
     * Typed as Object because it holds either an InstancingPrograms or an IndirectPrograms; the
     * reference comparison means a newly built set triggers another pass.
     */
    private static Object warmedPrograms;
    /**
     * Nothing shown resets this, so one failure disables prewarming until restart.
     */
    private static boolean failed;

    private FlywheelProgramPrewarm() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // No level means there is nothing to draw yet, so no programs are requested.
        if (failed || Minecraft.getInstance().level == null) {
            return;
        }

        try {
            Backend backend = BackendManager.currentBackend();
            if (backend == Backends.INSTANCING) {
                InstancingPrograms programs = InstancingPrograms.get();
                if (programs == null || programs == warmedPrograms) {
                    return;
                }

                // Stored before the loops, so a set whose compilation throws is not tried again
                // even apart from the failed flag.
                warmedPrograms = programs;
                for (InstanceType<?> type : INSTANCE_TYPES) {
                    for (ContextShader context : CONTEXTS) {
                        // The returned program is discarded; only the request itself matters here.
                        programs.get(type, context, materialFor(context), PipelineCompiler.OitMode.OFF);
                    }
                }
            } else if (backend == Backends.INDIRECT) {
                IndirectPrograms programs = IndirectPrograms.get();
                if (programs == null || programs == warmedPrograms) {
                    return;
                }

                warmedPrograms = programs;
                for (InstanceType<?> type : INSTANCE_TYPES) {
                    // The culling program takes only the instance type, so it is requested once
                    // per type, outside the context loop.
                    programs.getCullingProgram(type);
                    for (ContextShader context : CONTEXTS) {
                        programs.getIndirectProgram(type, context, materialFor(context), PipelineCompiler.OitMode.OFF);
                    }
                }
            }
        } catch (Throwable t) {
            // Catching Throwable also covers errors such as linkage problems, not just exceptions.
            failed = true;
            LOGGER.warn("Failed to prewarm Flywheel shader programs", t);
        }
    }

    /**
     * Every context except CRUMBLING uses the solid block material; for CRUMBLING, a new material
     * is built on each call from the solid block material with the crumbling properties applied.
     */
    private static Material materialFor(ContextShader context) {
        if (context != ContextShader.CRUMBLING) {
            return Materials.SOLID_BLOCK;
        }

        SimpleMaterial.Builder crumbling = SimpleMaterial.builder();
        CommonCrumbling.applyCrumblingProperties(crumbling, Materials.SOLID_BLOCK);
        return crumbling.build();
    }
}
