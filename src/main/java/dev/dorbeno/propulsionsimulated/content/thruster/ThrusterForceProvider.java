/*
 * Turns a thruster's state into a ForceSample holding an application point, an impulse and a unit
 * direction in local coordinates. Only a controller (controllerPos null) yields a sample; null
 * means no force should be applied. The point is the centre of the width-sized cube shifted along
 * the direction by the configured nozzle offset, and the impulse is direction × thrust ×
 * deltaTime. Vector thrusters keep that impulse and direction but replace the point with
 * VectorThrusterPhysics.applicationPoint.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterPhysics;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;

public final class ThrusterForceProvider {

    private ThrusterForceProvider() {
    }

    @Nullable
    public static ForceSample createSample(AbstractThrusterBlockEntity thruster, double deltaTime) {
        return createSample(thruster, thruster.getCurrentThrust(), deltaTime);
    }

    /**
     * Thrust 1 and delta time 1 make the impulse equal the unit direction, giving the sample's
     * geometry per unit of thrust.
     */
    @Nullable
    public static ForceSample unitSample(AbstractThrusterBlockEntity thruster) {
        return createSample(thruster, 1.0, 1.0);
    }

    @Nullable
    private static ForceSample createSample(AbstractThrusterBlockEntity thruster, double thrustForce, double deltaTime) {
        // Multiblock members return null, so a multiblock yields one sample, from its controller.
        if (thruster.controllerPos != null)
            return null;

        ForceSample sample = createSample(
                thruster.getBlockPos(),
                null,
                thruster.width,
                thruster.getThrustDirectionLocal(),
                thrustForce,
                deltaTime,
                PropulsionConfig.NOZZLE_OFFSET_FROM_CENTER.get());
        // For vector thrusters a non-finite point yields no sample rather than a force at an
        // invalid position.
        if (sample == null || !(thruster instanceof VectorThrusterBlockEntity))
            return sample;

        Vector3d pointLocal = VectorThrusterPhysics.applicationPoint(
                thruster.getBlockPos(),
                thruster.getFacing(),
                sample.directionLocal());
        return pointLocal.isFinite()
                ? new ForceSample(pointLocal, sample.impulseLocal(), sample.directionLocal())
                : null;
    }

    @Nullable
    static ForceSample createSample(BlockPos blockPos, @Nullable BlockPos controllerPos, int width,
            Vector3d directionLocal, double thrustForce, double deltaTime, double nozzleOffsetFromCenter) {
        // Any non-controller, width below 1, zero or non-finite direction, non-positive or
        // non-finite thrust or delta time, or non-finite offset gives null; zero thrust therefore
        // means no sample, not a zero impulse.
        if (controllerPos != null || width < 1 || !directionLocal.isFinite() || directionLocal.lengthSquared() == 0.0
                || !Double.isFinite(thrustForce) || thrustForce <= 0.0
                || !Double.isFinite(deltaTime) || deltaTime <= 0.0
                || !Double.isFinite(nozzleOffsetFromCenter))
            return null;

        Vector3d normalizedDirectionLocal = new Vector3d(directionLocal).normalize();
        // Example: block (10,64,-3), width 2 gives centre (11,65,-2); direction (0,0,-4)
        // normalises to (0,0,-1), and fma with offset 1.5 adds 1.5 × direction, giving point
        // (11,65,-3.5).
        double centerOffset = width / 2.0;

        Vector3d pointLocal = new Vector3d(blockPos.getX() + centerOffset, blockPos.getY() + centerOffset,
                blockPos.getZ() + centerOffset)
                .fma(nozzleOffsetFromCenter, normalizedDirectionLocal);
        // Copies the direction so the stored direction stays unit length; e.g. thrust 1000 over
        // 0.05 gives impulse (0,0,-50).
        Vector3d impulseLocal = new Vector3d(normalizedDirectionLocal).mul(thrustForce * deltaTime);
        return new ForceSample(pointLocal, impulseLocal, normalizedDirectionLocal);
    }

    public record ForceSample(Vector3d pointLocal, Vector3d impulseLocal, Vector3d directionLocal) {
    }
}
