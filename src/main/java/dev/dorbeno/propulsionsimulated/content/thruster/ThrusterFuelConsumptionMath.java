/*
 * Pure helpers for fuel use: accumulateDemand adds throttle × multiplier to a running demand, and
 * requestedFuel scales that demand by the full-throttle rate. Non-finite inputs give no added
 * demand or no fuel, and negative values count as zero.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

public final class ThrusterFuelConsumptionMath {

    private ThrusterFuelConsumptionMath() {
    }

    public static double accumulateDemand(double accumulatedDemand, double throttle, double consumptionMultiplier) {
        // A NaN or negative running total restarts at 0, e.g. NaN with throttle 0.5 and multiplier
        // 2 returns 1.0.
        double safeAccumulatedDemand = Double.isFinite(accumulatedDemand) && accumulatedDemand > 0.0 ? accumulatedDemand : 0.0;
        // A non-finite throttle or multiplier leaves the total unchanged.
        if (!Double.isFinite(throttle) || !Double.isFinite(consumptionMultiplier))
            return safeAccumulatedDemand;
        return safeAccumulatedDemand + Math.max(0.0, throttle) * Math.max(0.0, consumptionMultiplier);
    }

    public static double requestedFuel(double fullThrottleFuelPerTick, double accumulatedDemand) {
        if (!Double.isFinite(fullThrottleFuelPerTick) || !Double.isFinite(accumulatedDemand))
            return 0.0;
        // Example: 4 per tick at full throttle with demand 1.5 requests 6.
        return Math.max(0.0, fullThrottleFuelPerTick) * Math.max(0.0, accumulatedDemand);
    }
}
