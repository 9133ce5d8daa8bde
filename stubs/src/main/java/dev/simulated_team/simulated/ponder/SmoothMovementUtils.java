// Stand-in for Simulated's SmoothMovementUtils (not the real class): easing curves, progress 0..1 to fraction 0..1.
package dev.simulated_team.simulated.ponder;

import java.util.function.DoubleUnaryOperator;

public final class SmoothMovementUtils {
    private SmoothMovementUtils() {
    }

    public static DoubleUnaryOperator quadraticRise() {
        return t -> t * t;
    }

    public static DoubleUnaryOperator quadraticRiseOut() {
        return t -> 1 - (1 - t) * (1 - t);
    }

    public static DoubleUnaryOperator quadraticRiseInOut() {
        return t -> t < 0.5 ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
    }
}
