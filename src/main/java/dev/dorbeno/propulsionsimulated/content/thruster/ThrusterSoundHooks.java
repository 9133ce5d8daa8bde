/*
 * Looks up a static tick method on the client sound controller class by name the first time a
 * client-side thruster ticks, caches that handle and calls it on each later tick. A failed lookup
 * is remembered, so it is tried and logged only once; failures during a call are logged once and
 * then swallowed.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import org.slf4j.Logger;

/**
 * Resolves and forwards to the client-only thruster loop sound controller without
 * linking any client class on the logical server.
 */
public final class ThrusterSoundHooks {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CONTROLLER_CLASS = "dev.dorbeno.propulsionsimulated.client.sound.ThrusterLoopSoundController";

    private static MethodHandle tickHandle;
    /**
     * Set when lookup fails, so later ticks return null without retrying.
     */
    private static boolean resolutionFailed;
    private static boolean tickFailureLogged;

    private ThrusterSoundHooks() {}

    public static void clientTick(final AbstractThrusterBlockEntity blockEntity) {
        // Server-side or unplaced block entities return here, so the controller class is only
        // looked up on the client.
        if (blockEntity.getLevel() == null || !blockEntity.getLevel().isClientSide()) return;

        var handle = resolveTickHandle();
        if (handle == null) return;

        try {
            handle.invokeExact(blockEntity);
        } catch (LinkageError error) {
            // LinkageError is an Error, but it is caught before the general Error clause, so a
            // broken client class is logged rather than rethrown.
            logTickFailure(error);
        } catch (Error error) {
            throw error;
        } catch (Throwable throwable) {
            logTickFailure(throwable);
        }
    }

    private static void logTickFailure(Throwable throwable) {
        if (!tickFailureLogged) {
            tickFailureLogged = true;
            LOGGER.error("Thruster sound controller tick failed; further failures will not be logged",
                    throwable);
        }
    }

    private static MethodHandle resolveTickHandle() {
        // Either a cached handle or a recorded failure returns at once; after a failure tickHandle
        // is still null.
        if (tickHandle != null || resolutionFailed) return tickHandle;

        try {
            Class<?> controller = Class.forName(CONTROLLER_CLASS);
            tickHandle = MethodHandles.publicLookup().findStatic(controller,
                    "tick", MethodType.methodType(void.class, AbstractThrusterBlockEntity.class));
        } catch (ReflectiveOperationException | LinkageError e) {
            resolutionFailed = true;
            LOGGER.error("Failed to resolve thruster sound controller; thruster sounds are disabled", e);
        }
        return tickHandle;
    }
}
