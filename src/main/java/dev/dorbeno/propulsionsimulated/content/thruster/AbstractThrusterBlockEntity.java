/*
 * Base block entity that each thruster type extends, supplying its maximum thrust and, if needed,
 * a fuel check. On the server, initialize tries to merge the block into a cube multiblock and
 * reads redstone; the activation link and any caller feed refreshRedstone, which always settles on
 * the controller. lazyTick measures exhaust obstruction on controllers and lone thrusters, and
 * each physics tick turns a force sample into an impulse on the ship's rigid body.
 * getCurrentThrust multiplies maximum thrust by a throttle taken from redstone or from the digital
 * input, by obstruction and by an air pressure factor.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorRedstoneLinkBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.creative_vector_thruster.CreativeVectorThrusterValueBox;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Common thruster state: throttle from redstone, the activation link or a computer, the
 * multiblock layout, obstruction, dye, and the force it applies to the ship it stands on.
 *
 * <p>A multiblock is the width³ cube whose minimum corner is the controller. Every member keeps the
 * width and the controller's position (the controller's own is null); the controller holds the total thrust
 * and the FE or fuel handed to any member.
 */
public abstract class AbstractThrusterBlockEntity extends SmartBlockEntity implements BlockEntitySubLevelActor {
    /**
     * NORMAL takes throttle from redstone power, PERIPHERAL from digitalInput; only setControlMode
     * switches it.
     */
    public enum ControlMode {
        NORMAL, PERIPHERAL
    }

    /** Blocks scanned behind each nozzle column for obstruction. */
    private static final int OBSTRUCTION_SCAN_LENGTH = 5;

    /**
     * Edge length of the cube; 1 for a lone thruster, and the same on every member of a
     * multiblock.
     */
    public int width = 1;
    /**
     * Null on the controller and on lone thrusters; on members it holds the cube's minimum corner.
     */
    @Nullable
    public BlockPos controllerPos;
    /** Thrusters expose no peripheral, so this stays null and ThrustersAPI reports "thruster". */
    @Nullable
    public AbstractComputerBehaviour computerBehaviour;

    private ControlMode controlMode = ControlMode.NORMAL;
    /**
     * Last strength set through setRedstonePower; getThrottle divides it by 15.
     */
    private int redstonePower;
    /**
     * Stored as given and clamped only when getThrottle reads it.
     */
    private float digitalInput;
    /**
     * 1 means unobstructed; lazyTick recomputes it only where controllerPos is null.
     */
    private float obstructionEfficiency = 1f;
    @Nullable
    private String dyeId;
    /**
     * Created in addBehaviours, so refreshRedstone treats it as absent until then.
     */
    private VectorRedstoneLinkBehaviour activationLink;

    protected AbstractThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    /** Maximum thrust of one block at full throttle, in PN. */
    protected abstract double baseThrustPn();

    /** Whether fuel, energy or whatever this thruster runs on is there. */
    public boolean canApplyThrust() {
        return true;
    }

    /** Ion thrusters lose thrust in air; the others gain a little in thin air. */
    protected boolean isIonThruster() {
        return false;
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new PropulsionCoreBehaviour(this));
        behaviours.add(new SoundMufflerBehaviour(this));
        // Two value-box slots for the link behaviour, laid out by the creative vector thruster's
        // value box.
        final Pair<ValueBoxTransform, ValueBoxTransform> slots = ValueBoxTransform.Dual.makeSlots(CreativeVectorThrusterValueBox::new);
        // A change in received link strength re-runs refreshRedstone, which merges it with the
        // neighbour signal.
        this.activationLink = new VectorRedstoneLinkBehaviour(this, slots, signal -> refreshRedstone());
        behaviours.add(this.activationLink);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Multiblocks form only on the server; a block loaded already as part of one keeps it
        // rather than forming again.
        if (!this.level.isClientSide()) {
            if (!isMultiblock()) {
                formMultiblock();
            }
            // Runs after forming because forming zeroes every member's redstonePower; on a member
            // it refreshes the controller.
            refreshRedstone();
        }
    }

    /**
     * Joins the largest full cube (width 3, then 2) around this block of thrusters of the same block
     * and facing, none of them in a multiblock that reaches outside the cube; multiblocks wholly
     * inside it are taken in. The minimum corner becomes the controller.
     */
    private void formMultiblock() {
        // Tries the bigger cube first, so three-wide wins over two-wide when both would fit.
        for (int size = 3; size >= 2; size--) {
            // Each corner from this position minus size-1 on every axis up to this position gives
            // a cube holding this block: 8 corners for size 2, 27 for size 3.
            for (final BlockPos corner : BlockPos.betweenClosed(this.worldPosition.offset(1 - size, 1 - size, 1 - size), this.worldPosition)) {
                final List<AbstractThrusterBlockEntity> members = new ArrayList<>();
                for (final BlockPos pos : BlockPos.betweenClosed(corner, corner.offset(size - 1, size - 1, size - 1))) {
                    // A position counts only if it holds a thruster of the same block and facing
                    // whose current cube, from its controller or itself across its width, lies
                    // wholly in the candidate; a lone thruster always passes the cube test because
                    // its own position is inside.
                    if (SimulatedThrustAdapter.getBlockEntitySafe(this.level, pos) instanceof final AbstractThrusterBlockEntity member
                            && isInside(member.controllerPos != null ? member.controllerPos : pos, member.width, corner, size)
                            && member.getBlockState().is(getBlockState().getBlock())
                            && member.getFacing() == getFacing()) {
                        members.add(member);
                    }
                }
                // All size³ positions must qualify; one gap or mismatched thruster rejects this
                // corner.
                if (members.size() == size * size * size) {
                    for (final AbstractThrusterBlockEntity member : members) {
                        member.width = size;
                        // corner comes from betweenClosed, which reuses one position object as it
                        // iterates, so an immutable copy is stored.
                        member.controllerPos = member.worldPosition.equals(corner) ? null : corner.immutable();
                        // Cleared so the controller's later refreshRedstone alone decides the
                        // cube's power.
                        member.redstonePower = 0;
                        member.notifyUpdate();
                    }
                    // The first full cube in corner order is used and the search ends.
                    return;
                }
            }
        }
    }

    /** Whether the cube of the given width at from lies in the cube of the given size at corner. */
    private static boolean isInside(final BlockPos from, final int width, final BlockPos corner, final int size) {
        // Example: a two-wide cube at (0,0,0) lies in a three-wide one at (0,0,0), since 0+2 ≤ 0+3
        // on each axis, but not in one at (1,0,0), which starts past it.
        return from.getX() >= corner.getX() && from.getY() >= corner.getY() && from.getZ() >= corner.getZ()
                && from.getX() + width <= corner.getX() + size && from.getY() + width <= corner.getY() + size
                && from.getZ() + width <= corner.getZ() + size;
    }

    /** Turns every member of this block's multiblock back into a single thruster. */
    public void dissolveMultiblock() {
        // Starts from the controller's corner whether called on the controller or on a member.
        final BlockPos corner = this.controllerPos != null ? this.controllerPos : this.worldPosition;
        for (final BlockPos pos : BlockPos.betweenClosed(corner, corner.offset(this.width - 1, this.width - 1, this.width - 1))) {
            if (SimulatedThrustAdapter.getBlockEntitySafe(this.level, pos) instanceof final AbstractThrusterBlockEntity member
                    && (pos.equals(corner) || corner.equals(member.controllerPos))) {
                member.width = 1;
                member.controllerPos = null;
                member.notifyUpdate();
                // Each former member then reads its own neighbours' signal, now as its own
                // controller.
                member.refreshRedstone();
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level.isClientSide()) {
            // Sound and exhaust effects run on the client; the server runs only the server side of
            // the exhaust.
            ThrusterSoundHooks.clientTick(this);
            ThrusterExhaust.clientTick(this);
        } else {
            ThrusterExhaust.serverTick(this);
        }
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        // Members skip the scan and keep their stored value; controllers and lone thrusters scan
        // the whole exhaust face of their cube.
        if (this.level != null && !this.level.isClientSide() && this.controllerPos == null) {
            updateObstruction();
        }
    }

    /**
     * Applies this tick's impulse. A working vector core makes the force act through the centre
     * of mass, so it gives no torque.
     */
    @Override
    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        final ThrusterForceProvider.ForceSample sample = ThrusterForceProvider.createSample(this, timeStep);
        // No sample means no force this tick.
        if (sample == null) {
            return;
        }
        // With the core active only a linear impulse is applied; otherwise the impulse acts at the
        // sample's point, which can also turn the body.
        if (PropulsionCoreBehaviour.isActiveCached(this)) {
            handle.applyLinearImpulse(sample.impulseLocal());
        } else {
            handle.applyImpulseAtPoint(sample.pointLocal(), sample.impulseLocal());
        }
    }

    /**
     * The redstone input is the stronger of the neighbours' signal and the activation link's. A
     * controller takes the strongest neighbour signal over all its members; a member refreshes its
     * controller.
     */
    public void refreshRedstone() {
        if (this.level == null) {
            return;
        }
        // A null controller means a member's controller is missing, and then nothing is refreshed.
        final AbstractThrusterBlockEntity controller = getControllerBE();
        if (controller != this) {
            if (controller != null) {
                controller.refreshRedstone();
            }
            return;
        }
        // Starts from the link's strength, then takes the best neighbour signal over all width³
        // positions: in a two-wide cube with the link at 4 and a lever at 15 beside one block,
        // power becomes 15.
        int signal = this.activationLink != null ? this.activationLink.getReceivedStrength() : 0;
        for (final BlockPos pos : BlockPos.betweenClosed(this.worldPosition, this.worldPosition.offset(this.width - 1, this.width - 1, this.width - 1))) {
            signal = Math.max(signal, this.level.getBestNeighborSignal(pos));
        }
        setRedstonePower(signal);
    }

    private void updateObstruction() {
        // Exhaust leaves opposite to FACING.
        final Direction exhaust = getFacing().getOpposite();
        final float efficiency = ThrusterObstructionMath.efficiency(this.width, OBSTRUCTION_SCAN_LENGTH, (column, row) -> {
            // Each column and row's nozzle point is floored to a block position.
            final BlockPos start = BlockPos.containing(
                    ThrusterObstructionMath.nozzlePosition(this.worldPosition, this.width, exhaust, column, row));
            int clear = 0;
            // Counts air blocks from that block along the exhaust, stopping at the first non-air
            // block or at 5, so each column reports 0 to 5.
            while (clear < OBSTRUCTION_SCAN_LENGTH && this.level.getBlockState(start.relative(exhaust, clear)).isAir()) {
                clear++;
            }
            return clear;
        });
        // Only a changed value is synced, so a steady exhaust sends no updates.
        if (efficiency != this.obstructionEfficiency) {
            this.obstructionEfficiency = efficiency;
            notifyUpdate();
        }
    }

    public boolean isMultiblock() {
        // True for a controller, whose width is above 1, and for members, whose controller is set.
        return this.width > 1 || this.controllerPos != null;
    }

    /** This block on the controller; the live controller on members; null if it is gone. */
    @Nullable
    public AbstractThrusterBlockEntity getControllerBE() {
        if (this.controllerPos == null) {
            return this;
        }
        // Null when no thruster block entity is found at the recorded position.
        return SimulatedThrustAdapter.getBlockEntitySafe(this.level, this.controllerPos) instanceof final AbstractThrusterBlockEntity controller
                ? controller
                : null;
    }

    public Direction getFacing() {
        return getBlockState().getValue(ThrusterBlock.FACING);
    }

    /** Plot-space push direction; vector thrusters swivel it. */
    public Vector3d getThrustDirectionLocal() {
        final Direction facing = getFacing();
        // Unit vector along FACING.
        return new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
    }

    public double getThrustUnitsPerPn() {
        return PropulsionConfig.getThrustUnitsPerPnOrDefault();
    }

    /** Maximum thrust in raw thrust units, the unit getCurrentThrust reports. */
    public double getMaxThrustPn() {
        // Grows with the exhaust face: a three-wide cube gives 9 times one block's maximum.
        return baseThrustPn() * getThrustUnitsPerPn() * this.width * this.width;
    }

    public float getThrottle() {
        // Redstone 7 gives 7/15, about 0.47; both inputs pass through clampNormalized.
        return this.controlMode == ControlMode.PERIPHERAL
                ? ThrusterThrottleMath.clampNormalized(this.digitalInput)
                : ThrusterThrottleMath.clampNormalized(this.redstonePower / 15d);
    }

    /**
     * Raw thrust: maximum × throttle × obstruction × atmosphere, while thrust can be applied. The
     * atmosphere is the air pressure where the thruster is in the world.
     */
    public double getCurrentThrust() {
        // A thruster whose canApplyThrust is false reports 0 before any pressure lookup.
        if (!canApplyThrust()) {
            return 0;
        }
        // The block centre is projected out of the sub-level into world coordinates before
        // pressure is read.
        final Vec3 at = Sable.HELPER.projectOutOfSubLevel(this.level, Vec3.atCenterOf(this.worldPosition));
        final double pressure = DimensionPhysicsData.getAirPressure(this.level, new Vector3d(at.x, at.y, at.z));
        return getMaxThrustPn() * getThrottle() * this.obstructionEfficiency
                * AtmosphericThrustMath.calculateFactor(isIonThruster(), pressure, 1D);
    }

    public float getObstructionEfficiency() {
        return this.obstructionEfficiency;
    }

    public void setControlMode(final ControlMode mode) {
        this.controlMode = mode;
        notifyUpdate();
    }

    public void setDigitalInput(final float input) {
        this.digitalInput = input;
        notifyUpdate();
    }

    public void setRedstonePower(final int power) {
        // Equal power is ignored, so repeated refreshes cause no syncs.
        if (power != this.redstonePower) {
            this.redstonePower = power;
            notifyUpdate();
        }
    }

    @Nullable
    public String getDyeId() {
        return this.dyeId;
    }

    public void setDyeId(@Nullable final String dyeId) {
        this.dyeId = dyeId;
        notifyUpdate();
    }

    /** The middle of the exhaust face, in this block entity's level. */
    public Vec3 getParticleDebugNozzlePositionLocal() {
        // Column and row (width-1)/2 pick the centre nozzle: width 3 gives 1, width 1 gives 0.
        return ThrusterObstructionMath.nozzlePosition(this.worldPosition, this.width, getFacing().getOpposite(),
                (this.width - 1) / 2, (this.width - 1) / 2);
    }

    public Vec3 getParticleDebugExhaustDirectionLocal() {
        final Vector3d thrust = getThrustDirectionLocal();
        // The thrust direction reversed, so it follows any swivel a subclass applies.
        return new Vec3(-thrust.x, -thrust.y, -thrust.z);
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("Width", this.width);
        // Controller is written only for members; its absence on read means controller or lone
        // thruster.
        if (this.controllerPos != null) {
            tag.putLong("Controller", this.controllerPos.asLong());
        }
        tag.putString("ControlMode", this.controlMode.name());
        tag.putInt("RedstoneInput", this.redstonePower);
        tag.putFloat("DigitalInput", this.digitalInput);
        tag.putFloat("Obstruction", this.obstructionEfficiency);
        // A null dye writes no tag, which reads back as null.
        if (this.dyeId != null) {
            tag.putString("Dye", this.dyeId);
        }
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // An absent Width reads as 0 and is raised to 1.
        this.width = Math.max(1, tag.getInt("Width"));
        this.controllerPos = tag.contains("Controller") ? BlockPos.of(tag.getLong("Controller")) : null;
        // Any string other than PERIPHERAL, a missing one included, gives NORMAL.
        this.controlMode = "PERIPHERAL".equals(tag.getString("ControlMode")) ? ControlMode.PERIPHERAL : ControlMode.NORMAL;
        this.redstonePower = tag.getInt("RedstoneInput");
        this.digitalInput = tag.getFloat("DigitalInput");
        // A missing value means unobstructed, 1.
        this.obstructionEfficiency = tag.contains("Obstruction") ? tag.getFloat("Obstruction") : 1f;
        this.dyeId = tag.contains("Dye") ? tag.getString("Dye") : null;
    }
}
