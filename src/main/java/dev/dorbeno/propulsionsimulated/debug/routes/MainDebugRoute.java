/*
 * Lists the routes PropulsionDebug.isDebug checks; LIDAR is the only one.
 */
package dev.dorbeno.propulsionsimulated.debug.routes;

/**
 * The debug views that can be switched on.
 */
public enum MainDebugRoute {
    LIDAR
}
