/*
 * Clamps a raw throttle to 0..1 as a float, with NaN mapping to 0.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

public final class ThrusterThrottleMath {
    private ThrusterThrottleMath() {}

    public static float clampNormalized(double raw) {
        if (Double.isNaN(raw) || raw <= 0d) return 0f;
        if (raw >= 1d) return 1f;
        return (float) raw;
    }
}
