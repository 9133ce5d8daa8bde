/*
 * Static helpers that switch an abstract thruster between computer control and redstone control.
 * Each throttle setter first puts the block entity into PERIPHERAL mode, then writes a digital
 * input in the 0..1 range; returnToRedstone undoes this by zeroing that input, reloading the
 * neighbour redstone signal and returning to NORMAL mode.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterThrottleMath;

import net.minecraft.util.Mth;

final class ThrusterComputerHelpers {

    private ThrusterComputerHelpers() {
    }

    static void setThrottleFromRedstone(AbstractThrusterBlockEntity blockEntity, int power) {
        // Out-of-range power is clamped, so 20 becomes 15 (input 1.0) and 7 gives about 0.467.
        int rawPower = Mth.clamp(power, 0, 15);
        blockEntity.setControlMode(AbstractThrusterBlockEntity.ControlMode.PERIPHERAL);
        blockEntity.setDigitalInput(rawPower / 15.0f);
    }

    /** Convert raw thrust to displayed PN using the configured thrust units per PN. */
    static double toDisplayed(double thrust) {
        return thrust / PropulsionConfig.getThrustUnitsPerPnOrDefault();
    }

    /** Convert a PN target to normalized throttle against max thrust and install it. */
    static void setThrustPn(AbstractThrusterBlockEntity blockEntity, double thrustPn) {
        double maxThrustPn = blockEntity.getMaxThrustPn();
        // A max thrust of zero or less gives a throttle of 0 instead of dividing; 50 PN against
        // 200 PN gives 0.25.
        setThrottleNormalized(blockEntity, maxThrustPn > 0 ? thrustPn / maxThrustPn : 0.0);
    }

    static void returnToRedstone(AbstractThrusterBlockEntity blockEntity) {
        blockEntity.setDigitalInput(0.0f);
        // Without a level there is no neighbour signal to read, so the stored redstone power stays
        // unchanged.
        if (blockEntity.getLevel() != null) {
            blockEntity.setRedstonePower(blockEntity.getLevel().getBestNeighborSignal(blockEntity.getBlockPos()));
        }
        blockEntity.setControlMode(AbstractThrusterBlockEntity.ControlMode.NORMAL);
    }

    static void setThrottleNormalized(AbstractThrusterBlockEntity blockEntity, double normalized) {
        blockEntity.setControlMode(AbstractThrusterBlockEntity.ControlMode.PERIPHERAL);
        blockEntity.setDigitalInput(ThrusterThrottleMath.clampNormalized(normalized));
    }
}
