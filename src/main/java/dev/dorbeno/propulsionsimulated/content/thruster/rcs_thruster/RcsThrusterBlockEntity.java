/*
 * Drives one RCS thruster block with one or four nozzles, each with its own power between 0 and 1.
 * A NozzleLink per nozzle turns its redstone link strength into linkPower, and a computer override
 * in overrides takes its place while set. getNozzlePower is the one place the two are merged, and
 * exhaust, physics and fuel all read through it. Each server tick sends plumes and, while the tank
 * holds fuel, drains it in proportion to the summed power. The physics tick turns the same powers
 * into impulses on the rigid body.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.compat.PropulsionCompatibility;
import dev.dorbeno.propulsionsimulated.compat.computercraft.CCProxy;
import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterExhaust;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterFuelConsumptionMath;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Reaction control thruster. Each nozzle has its own redstone link receiver, whose signal sets
 * that nozzle's power; a computer may override single nozzles. Thrust is in PN: SINGLE_RCS_THRUST
 * or RCS_THRUST per nozzle, times RCS_HYDRAZINE_THRUST_MULTIPLIER while the tank holds a liquid
 * fuel, which each powered nozzle burns.
 */
public class RcsThrusterBlockEntity extends SmartBlockEntity implements BlockEntitySubLevelActor {
    /** mB burnt per tick by one nozzle at full power, per fluid id; the server sends its table to each player on login. */
    public static final Map<ResourceLocation, Float> LIQUID_FUELS = new ConcurrentHashMap<>(Map.of(
            ResourceLocation.fromNamespaceAndPath("createpropulsion", "hydrazine"), 0.25f));
    /**
     * Capacity in mB of the one fuel tank that every nozzle of this block shares.
     */
    private static final int TANK_CAPACITY = 1000;

    /**
     * Sized in addBehaviours to 1 or 4 by isSingle; its length, not the arrays below, bounds every
     * per-nozzle loop.
     */
    public NozzleLink[] links;
    public SmartFluidTankBehaviour tank;
    public AbstractComputerBehaviour computerBehaviour;

    /**
     * Always four entries indexed by nozzle, holding link strength over 15; a single thruster's
     * loops only ever reach entry 0.
     */
    private final float[] linkPower = new float[4];
    /**
     * A non-null entry replaces that nozzle's link power until clearOverrides; null means the
     * nozzle follows its link.
     */
    private final Float[] overrides = new Float[4];
    /**
     * Null unless a scene setter fixes it; while set, it decides isBoosted and tick burns no fuel.
     */
    private Boolean boostOverride;
    /**
     * Fuel owed but not yet drained, carried between ticks and saved, so demand smaller than one
     * whole mB is not lost.
     */
    private double fuelDemand;

    public RcsThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        // Nozzle indices start at 0 and match the linkPower and overrides slots and the
        // Nozzle1..Nozzle4 tags.
        this.links = new NozzleLink[isSingle() ? 1 : 4];
        for (int i = 0; i < this.links.length; i++) {
            this.links[i] = new NozzleLink(this, i);
            behaviours.add(this.links[i]);
        }
        this.tank = SmartFluidTankBehaviour.single(this, TANK_CAPACITY);
        // Each offered stack is looked up in LIQUID_FUELS at that moment, so only fluids in the
        // table at that time get in.
        this.tank.getPrimaryHandler().setValidator(stack -> LIQUID_FUELS.containsKey(BuiltInRegistries.FLUID.getKey(stack.getFluid())));
        behaviours.add(this.tank);
        behaviours.add(new PropulsionCoreBehaviour(this));
        // Without the computer mod, computerBehaviour stays null.
        if (PropulsionCompatibility.CC_ACTIVE) {
            this.computerBehaviour = CCProxy.behaviour(this);
            behaviours.add(this.computerBehaviour);
        }
    }

    public boolean isSingle() {
        // A block state of some other block counts as single, so the thruster then gets one
        // nozzle.
        return !(getBlockState().getBlock() instanceof final RcsThrusterBlock block) || block.isSingle();
    }

    public boolean isBoosted() {
        if (this.boostOverride != null) {
            return this.boostOverride;
        }
        // Any amount of fluid counts, so the first mB already gives full boost.
        return this.tank.getPrimaryHandler().getFluidAmount() > 0;
    }

    /** Per-nozzle maximum thrust in PN. */
    public double thrust() {
        final double base = isSingle() ? PropulsionConfig.SINGLE_RCS_THRUST.get() : PropulsionConfig.RCS_THRUST.get();
        // E.g. with a base of 100 PN and a multiplier of 2, each nozzle gives 200 PN at full
        // power; the multiplier drops out once the tank is empty.
        return isBoosted() ? base * PropulsionConfig.RCS_HYDRAZINE_THRUST_MULTIPLIER.get() : base;
    }

    public float getNozzlePower(final int nozzle) {
        // An override wins even when it is 0, which holds a nozzle off whatever its link says.
        return this.overrides[nozzle] != null ? this.overrides[nozzle] : this.linkPower[nozzle];
    }

    public double nozzleThrust(final int nozzle) {
        // Power scales thrust linearly: a link strength of 6 gives 6/15, i.e. 0.4, of thrust().
        return thrust() * getNozzlePower(nozzle);
    }

    public double currentThrust() {
        double sum = 0;
        // Only the existing nozzles are summed, so a single thruster reports nozzle 0 alone.
        for (int i = 0; i < this.links.length; i++) {
            sum += nozzleThrust(i);
        }
        return sum;
    }

    public void setNozzleOverride(final int nozzle, final float power) {
        this.overrides[nozzle] = power;
        notifyUpdate();
    }

    public void clearOverrides() {
        java.util.Arrays.fill(this.overrides, null);
        notifyUpdate();
    }

    public void applyPowerForScene(final float power) {
        // Writes straight into the link power with no update sent and no change marked; only
        // nozzle 0 is set.
        this.linkPower[0] = power;
    }

    public void applyNozzlePowerForScene(final int nozzle, final float power) {
        this.linkPower[nozzle] = power;
    }

    public void applyBoostForScene(final boolean boosted) {
        // The field is private and nothing in this class sets it back to null, so once called,
        // boost stays fixed and fuel burning stays off.
        this.boostOverride = boosted;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level instanceof final ServerLevel server) {
            // Plumes go out before the fuel checks, so a powered nozzle shows exhaust whether or
            // not it is boosted.
            sendExhaust(server);
        }
        // Clients never burn fuel, and nothing is burnt with an empty tank or a scene-fixed boost.
        if (this.level.isClientSide() || this.boostOverride != null || !isBoosted()) {
            return;
        }
        double power = 0;
        for (int i = 0; i < this.links.length; i++) {
            // Powers add, so two nozzles at 1 and one at 0.5 give a power of 2.5 for this tick's
            // demand.
            power += getNozzlePower(i);
        }
        final Float perTick = LIQUID_FUELS.get(BuiltInRegistries.FLUID.getKey(this.tank.getPrimaryHandler().getFluid().getFluid()));
        // A fluid missing from the current table, or no powered nozzle, burns nothing and leaves
        // fuelDemand unchanged.
        if (perTick == null || power <= 0) {
            return;
        }
        this.fuelDemand = ThrusterFuelConsumptionMath.accumulateDemand(this.fuelDemand, power, 1.0);
        final int burnt = (int) ThrusterFuelConsumptionMath.requestedFuel(perTick, this.fuelDemand);
        if (burnt > 0) {
            // Whole mB leave the tank; the rest of the demand carries over.
            this.tank.getPrimaryHandler().drain(burnt, net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.EXECUTE);
            // Dividing by perTick turns the drained mB back into demand units; e.g. with perTick
            // 0.25, draining 1 mB takes 4 off the demand.
            this.fuelDemand -= burnt / (double) perTick;
        }
    }

    /** Each powered nozzle sends its plume from its point along its exhaust, scaled by its power. */
    private void sendExhaust(final ServerLevel server) {
        // The block's normal fixes how RcsOrientation turns each nozzle index into a point and an
        // exhaust direction.
        final Direction normal = RcsThrusterBlock.normal(getBlockState());
        for (int i = 0; i < this.links.length; i++) {
            final float power = getNozzlePower(i);
            if (power > 0) {
                final Vector3d point = nozzlePoint(i);
                final Direction exhaust = RcsOrientation.direction(RcsOrientation.exhaust(isSingle(), i), normal);
                // One plume per powered nozzle per tick, pointed along the exhaust face's unit
                // normal.
                ThrusterExhaust.sendPlume(server, null, new Vec3(point.x, point.y, point.z),
                        Vec3.atLowerCornerOf(exhaust.getNormal()), power, null, false);
            }
        }
    }

    /** Where a nozzle sits, in this block entity's level. */
    private Vector3d nozzlePoint(final int nozzle) {
        // The offset is relative to the block's lower corner, so adding worldPosition moves it
        // into level coordinates.
        return RcsOrientation.point(RcsOrientation.nozzle(isSingle(), nozzle), RcsThrusterBlock.normal(getBlockState()))
                .add(this.worldPosition.getX(), this.worldPosition.getY(), this.worldPosition.getZ());
    }

    /** Each powered nozzle pushes at its own point; a working vector core moves every push to the centre of mass. */
    @Override
    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        final Direction normal = RcsThrusterBlock.normal(getBlockState());
        // Read once per physics tick, so every nozzle in this step agrees on whether the pushes
        // add torque.
        final boolean throughCenter = PropulsionCoreBehaviour.isActiveCached(this);
        // In raw thrust units, as whole-block thrusters push, so equal PN give equal impulses.
        final double force = thrust() * PropulsionConfig.getThrustUnitsPerPnOrDefault();
        for (int i = 0; i < this.links.length; i++) {
            final float power = getNozzlePower(i);
            if (power <= 0) {
                continue;
            }
            // force times timeStep is the full-power impulse over this step; it goes to
            // RcsOrientation with the nozzle's power, and RcsOrientation also sets the direction
            // from the nozzle and normal.
            final Vector3d impulse = RcsOrientation.impulse(isSingle(), i, normal, power, force * timeStep);
            if (throughCenter) {
                // A linear impulse adds no torque, so nozzles pushing opposite ways cancel rather
                // than spin the body.
                handle.applyLinearImpulse(impulse);
            } else {
                // Pushing at the nozzle's own point lets an off-centre nozzle turn the body as
                // well as move it.
                handle.applyImpulseAtPoint(nozzlePoint(i), impulse);
            }
        }
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Only the owed fuel is saved here; link powers are saved by each NozzleLink under its own
        // tag.
        tag.putDouble("FuelDemand", this.fuelDemand);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A missing tag reads as 0, so nothing is owed.
        this.fuelDemand = tag.getDouble("FuelDemand");
    }

    /**
     * One nozzle's link receiver. Each nozzle has its own behaviour type and keeps its
     * frequencies under its own key; its two frequency slots sit on the nozzle's face.
     */
    public static class NozzleLink extends LinkBehaviour {
        /**
         * One type per nozzle index, so four links can sit on one block entity without replacing
         * each other.
         */
        private static final List<BehaviourType<NozzleLink>> TYPES = List.of(
                new BehaviourType<>("rcs_nozzle_1"), new BehaviourType<>("rcs_nozzle_2"),
                new BehaviourType<>("rcs_nozzle_3"), new BehaviourType<>("rcs_nozzle_4"));

        private final RcsThrusterBlockEntity thruster;
        private final int nozzle;

        NozzleLink(final RcsThrusterBlockEntity thruster, final int nozzle) {
            // Each nozzle's two frequency slots come from a value box built for that nozzle's
            // position.
            super(thruster, ValueBoxTransform.Dual.makeSlots(
                    first -> new RcsNozzleValueBox(RcsOrientation.nozzle(thruster.isSingle(), nozzle), first)));
            this.thruster = thruster;
            this.nozzle = nozzle;
        }

        @Override
        public void setReceivedStrength(final int power) {
            // Maps 0..15 onto 0..1, e.g. 12 gives 0.8; out-of-range input is clamped first.
            final float value = Math.clamp(power, 0, 15) / 15f;
            // Only a real change sends an update, so a steady signal does not resend the block
            // each time it is delivered.
            if (value != this.thruster.linkPower[this.nozzle]) {
                this.thruster.linkPower[this.nozzle] = value;
                this.thruster.notifyUpdate();
            }
        }

        @Override
        public void write(final CompoundTag nbt, final HolderLookup.Provider registries, final boolean clientPacket) {
            final CompoundTag own = new CompoundTag();
            super.write(own, registries, clientPacket);
            // Power travels with the frequencies, so clients and reloads get each nozzle's current
            // power.
            own.putFloat("Power", this.thruster.linkPower[this.nozzle]);
            nbt.put("Nozzle" + (this.nozzle + 1), own);
        }

        @Override
        public void read(final CompoundTag nbt, final HolderLookup.Provider registries, final boolean clientPacket) {
            // A missing subtag reads as empty, which gives power 0.
            final CompoundTag own = nbt.getCompound("Nozzle" + (this.nozzle + 1));
            super.read(own, registries, clientPacket);
            this.thruster.linkPower[this.nozzle] = own.getFloat("Power");
        }

        @Override
        public BehaviourType<?> getType() {
            // nozzle is always 0..3, as built in addBehaviours.
            return TYPES.get(this.nozzle);
        }
    }
}
