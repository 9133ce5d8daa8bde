/*
 * Turns clamped air pressure and strength into a thrust multiplier, where strength scales how far
 * the result moves away from 1.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

final class AtmosphericThrustMath {
    private AtmosphericThrustMath() {
    }

    static double calculateFactor(final boolean ionThruster, final double airPressure, final double strength) {
        final double clampedPressure = org.joml.Math.clamp(0D, 1D, airPressure);
        final double clampedStrength = org.joml.Math.clamp(0D, 2D, strength);
        if (ionThruster) {
            // Ion thrusters weaken as pressure rises. At pressure 1 the target is 0.2, so strength
            // 1 gives 0.2 and strength 0.5 gives 1 + (0.2 − 1) × 0.5 = 0.6.
            final double target = org.joml.Math.clamp(0.2D, 1D, 1D - 0.8D * clampedPressure);
            return org.joml.Math.clamp(0.05D, 5D, 1D + (target - 1D) * clampedStrength);
        }

        // Other thrusters gain up to 15% in vacuum: pressure 0 gives a target of 1.15, and
        // strength 2 doubles that gain to 1.3.
        final double target = 1D + (1D - clampedPressure) * 0.15D;
        return org.joml.Math.clamp(0.05D, 5D, 1D + (target - 1D) * clampedStrength);
    }
}
