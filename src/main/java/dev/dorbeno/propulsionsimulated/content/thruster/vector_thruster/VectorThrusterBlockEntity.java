/*
 * Holds a vector thruster's two steering coordinates and derives its local thrust direction from
 * them through VectorThrusterControlMath, with the block's facing as the frame. The coordinates
 * change through setVectorCoordinates and are saved and synced as VectorX and VectorY.
 * coordinatesForThrustDirection gives the inverse for callers that start from a direction.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster;

import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

/**
 * A thruster whose nozzle swivels; its force acts where VectorThrusterPhysics puts the nozzle.
 */
public class VectorThrusterBlockEntity extends AbstractThrusterBlockEntity {
    /**
     * Thrust in PN returned by baseThrustPn.
     */
    private static final double THRUST_PN = 1000;

    private float vectorX;
    private float vectorY;

    public VectorThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected double baseThrustPn() {
        return THRUST_PN;
    }

    @Override
    public Vector3d getThrustDirectionLocal() {
        // Recomputed on each call, so a new facing applies at once; coordinates 0, 0 point
        // straight along the facing's forward axis.
        return thrustDirectionForCoordinates(this.vectorX, this.vectorY);
    }

    public VectorThrusterControlMath.Coordinates coordinatesForThrustDirection(final Vector3d localDirection) {
        return VectorThrusterControlMath.coordinates(getFacing(), localDirection);
    }

    public Vector3d thrustDirectionForCoordinates(final float x, final float y) {
        return VectorThrusterControlMath.thrustDirection(getFacing(), x, y);
    }

    public void setVectorCoordinates(final float x, final float y) {
        // Clamped to the reachable range, e.g. 1.5 becomes 1, i.e. MAX_ANGLE.
        this.vectorX = Math.clamp(x, -1f, 1f);
        this.vectorY = Math.clamp(y, -1f, 1f);
        notifyUpdate();
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("VectorX", this.vectorX);
        tag.putFloat("VectorY", this.vectorY);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Values read here are not clamped, but thrustDirection clamps them again before use.
        this.vectorX = tag.getFloat("VectorX");
        this.vectorY = tag.getFloat("VectorY");
    }
}
