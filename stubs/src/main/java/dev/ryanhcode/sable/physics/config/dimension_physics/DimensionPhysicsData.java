// Stand-in for Sable's DimensionPhysicsData (not the real class): one gravity vector and one air pressure per level,
// the pressure set by a caller.
package dev.ryanhcode.sable.physics.config.dimension_physics;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.level.Level;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class DimensionPhysicsData {
    private static final Map<Level, Vector3dc> GRAVITY = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Level, Double> AIR_PRESSURE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Vector3dc DEFAULT_GRAVITY = new Vector3d(0, -9.81, 0);

    private DimensionPhysicsData() {
    }

    public static Vector3d getGravity(Level level, Vector3dc pos, Vector3d dest) {
        return dest.set(GRAVITY.getOrDefault(level, DEFAULT_GRAVITY));
    }

    public static void setAirPressure(Level level, double pressure) {
        AIR_PRESSURE.put(level, pressure);
    }

    public static double getAirPressure(Level level, Vector3dc pos) {
        return AIR_PRESSURE.getOrDefault(level, 1D);
    }
}
