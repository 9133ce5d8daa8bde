/*
 * Decides per debug route whether its view is switched on, reading the client config.
 */
package dev.dorbeno.propulsionsimulated.debug;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.debug.routes.MainDebugRoute;

/**
 * Client-side switches for the debug views.
 */
public final class PropulsionDebug {
    private PropulsionDebug() {
    }

    /**
     * The LIDAR view follows the client's DEBUG_LIDAR setting and stays off until the client
     * config has loaded.
     */
    public static boolean isDebug(final MainDebugRoute route) {
        // isLoaded is checked first, so DEBUG_LIDAR is never read before the client config exists.
        return route == MainDebugRoute.LIDAR
                && PropulsionConfig.CLIENT_SPEC.isLoaded()
                && PropulsionConfig.DEBUG_LIDAR.get();
    }
}
