package dev.dorbeno.propulsionsimulated.compat.computercraft;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.shared.peripheral.generic.methods.FluidMethods;

import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterThrottleMath;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lua peripheral for an {@link RcsThrusterBlockEntity}: per-nozzle control, vector core control, and the
 * fuel tank through the generic fluid methods.
 */
public class RcsThrusterPeripheral implements IPeripheral {

    private final RcsThrusterBlockEntity blockEntity;
    private final FluidMethods fluidMethods = new FluidMethods();

    /**
     * Computers are compared by reference, not equals(); attaching the same computer twice counts
     * once.
     */
    private final Set<IComputerAccess> attachedComputers = Collections.newSetFromMap(new IdentityHashMap<>());

    public RcsThrusterPeripheral(RcsThrusterBlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    @Override
    public String getType() {
        return "rcs_thruster";
    }

    // --- Nozzle control ---

    /** The number of nozzles on this thruster; valid indices are {@code 1..getNozzleCount()}. */
    @LuaFunction(mainThread = true)
    public final int getNozzleCount() {
        return blockEntity.links.length;
    }

    /** Drives a nozzle by raw redstone-equivalent power ({@code 0..15}). */
    @LuaFunction(mainThread = true)
    public final void setNozzlePower(int nozzle, int power) throws LuaException {
        // The integer is clamped before dividing, so 20 becomes 15 (1.0), 7 becomes about 0.467,
        // and -3 becomes 0.
        float normalized = Math.max(0, Math.min(15, power)) / 15.0f;
        blockEntity.setNozzleOverride(index(nozzle), normalized);
    }

    /**
     * The value is passed through clampNormalized, the same bound the other nozzle setters use.
     */
    @LuaFunction(mainThread = true)
    public final void setNozzlePowerNormalized(int nozzle, double power) throws LuaException {
        blockEntity.setNozzleOverride(index(nozzle), ThrusterThrottleMath.clampNormalized(power));
    }

    /** Drives a nozzle to produce {@code thrust} PN, converted against this thruster's current force rating. */
    @LuaFunction(mainThread = true)
    public final void setNozzleThrustPN(int nozzle, double thrust) throws LuaException {
        double force = blockEntity.thrust();
        // If the force rating is zero or less, the result is 0 instead of a division by zero. For
        // example, 50 PN against a 200 PN rating gives 0.25, and 400 PN gives 2.0 before clamping.
        double normalized = force > 0 ? thrust / force : 0.0;
        blockEntity.setNozzleOverride(index(nozzle), ThrusterThrottleMath.clampNormalized(normalized));
    }

    /** The nozzle's current power setting. */
    @LuaFunction(mainThread = true)
    public final double getNozzlePower(int nozzle) throws LuaException {
        return blockEntity.getNozzlePower(index(nozzle));
    }

    /** The thrust in PN currently being produced by a given nozzle. */
    @LuaFunction(mainThread = true)
    public final double getNozzleThrustPN(int nozzle) throws LuaException {
        return blockEntity.nozzleThrust(index(nozzle));
    }

    /** The current thrust in PN. */
    @LuaFunction(mainThread = true)
    public final double getCurrentThrustPN() {
        return blockEntity.currentThrust();
    }

    /** The maximum thrust in PN this thruster can produce. */
    @LuaFunction(mainThread = true)
    public final double getMaxThrustPN() {
        return blockEntity.thrust();
    }

    /** Toggles the vector core. */
    @LuaFunction(mainThread = true)
    public final boolean toggleVectorCore() {
        return PropulsionCoreBehaviour.toggle(blockEntity);
    }

    /** Enables or disables the vector core. */
    @LuaFunction(mainThread = true)
    public final boolean setVectorCoreEnabled(boolean active) {
        return PropulsionCoreBehaviour.setEnabled(blockEntity, active);
    }

    /** Returns {@code true} if the vector core is active. */
    @LuaFunction(mainThread = true)
    public final boolean isVectorCoreEnabled() {
        return PropulsionCoreBehaviour.isActive(blockEntity);
    }

    @LuaFunction(mainThread = true)
    public final boolean isBoosted() {
        return blockEntity.isBoosted();
    }

    // --- Fuel tank (mb) ---

    @LuaFunction(mainThread = true)
    public final int getFuelAmountMb() {
        return blockEntity.tank.getPrimaryHandler().getFluidAmount();
    }

    @LuaFunction(mainThread = true)
    public final int getFuelCapacityMb() {
        return blockEntity.tank.getPrimaryHandler().getCapacity();
    }

    // --- Generic fluid_storage peripheral API, delegated to CC:Tweaked's own FluidMethods ---

    @LuaFunction(mainThread = true)
    public final Map<Integer, Map<String, ?>> tanks() throws LuaException {
        return fluidMethods.tanks(handler());
    }

    @LuaFunction(mainThread = true)
    public final int pushFluid(IComputerAccess computer, String toName, Optional<Integer> limit, Optional<String> fluidName) throws LuaException {
        return fluidMethods.pushFluid(handler(), computer, toName, limit, fluidName);
    }

    @LuaFunction(mainThread = true)
    public final int pullFluid(IComputerAccess computer, String fromName, Optional<Integer> limit, Optional<String> fluidName) throws LuaException {
        return fluidMethods.pullFluid(handler(), computer, fromName, limit, fluidName);
    }

    private IFluidHandler handler() {
        return blockEntity.tank.getPrimaryHandler();
    }

    /**
     * Converts Lua's 1-based index to the array's 0-based one, so 1 maps to 0. With no links,
     * every index throws.
     */
    private int index(int nozzle) throws LuaException {
        if (nozzle < 1 || nozzle > blockEntity.links.length) {
            throw new LuaException("Nozzle must be between 1 and " + blockEntity.links.length);
        }
        return nozzle - 1;
    }

    // --- Lifecycle ---
    //
    // The lock is held only to decide whether this peripheral crossed the first/last-computer boundary; the
    // change itself is queued onto the server thread after release, and the task re-checks the live state.

    @Override
    public void attach(@NotNull IComputerAccess computer) {
        boolean first;
        synchronized (attachedComputers) {
            // This is true only when add() inserted the computer and it is now the sole entry. A
            // duplicate attach returns false and queues nothing.
            first = attachedComputers.add(computer) && attachedComputers.size() == 1;
        }
        if (first) {
            ServerThreadTasks.queue(() -> applyAttachment(true));
        }
    }

    @Override
    public void detach(@NotNull IComputerAccess computer) {
        boolean last;
        synchronized (attachedComputers) {
            attachedComputers.remove(computer);
            // This is checked whether or not remove() found the computer. An unknown detach on an
            // empty set still queues a release, and the task's live re-check decides what happens.
            last = attachedComputers.isEmpty();
        }
        if (last) {
            ServerThreadTasks.queue(() -> applyAttachment(false));
        }
    }

    /**
     * Applies the attachment state on the server thread. The live state - not the request captured when the
     * task was queued - is what counts, so a stale request is ignored. Overrides are cleared once no computer
     * is left attached.
     */
    private void applyAttachment(boolean requested) {
        boolean attached;
        synchronized (attachedComputers) {
            attached = !attachedComputers.isEmpty();
        }
        // An attach and a detach can both be queued before either runs. Only the task whose
        // request matches the current set acts, so the outcome follows the final state.
        if (attached != requested || blockEntity.isRemoved()) {
            return; // attachment changed again since queueing, or the block is gone
        }
        if (blockEntity.computerBehaviour != null) {
            // The attached flag is pushed first. Overrides are dropped only after the last
            // computer leaves, so a remaining computer keeps its nozzle settings.
            blockEntity.computerBehaviour.setHasAttachedComputer(attached);
        }
        if (!attached) {
            blockEntity.clearOverrides();
        }
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Peripherals wrapping the same block entity instance are equal, whatever else differs.
        return other instanceof RcsThrusterPeripheral r && blockEntity == r.blockEntity;
    }
}
