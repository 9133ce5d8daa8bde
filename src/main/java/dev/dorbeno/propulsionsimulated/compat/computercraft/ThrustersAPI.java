/*
 * Exposes a Lua API named "thrusters" to a ComputerCraft computer that sits on a ship, covering
 * every thruster and each RCS nozzle on that ship. Each call rescans the ship's block-entity
 * actors into fresh entries, so ids and thrust readings always reflect the current blocks. Setters
 * convert a requested thrust into a throttle on the block entity and record that block entity in
 * the controlled set. allocate() solves for all magnitudes at once and stores them as a warm start
 * for its next call. release(), releaseAll() and shutdown() clear that shared state and hand
 * blocks back to their normal control.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.PropulsionCoreBehaviour;
import dev.dorbeno.propulsionsimulated.content.thruster.ThrusterForceProvider;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsOrientation;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlock;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterControlMath;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Whole-ship view of every Propulsion Simulated thruster: read its position /
 * direction / torque, set throttle or per-nozzle thrust, and allocate a desired
 * force+torque across all thrusters in a least-squares sense.
 *
 * <p>Control model. A thruster's thrust is a single scalar magnitude along its
 * axis; for a vector thruster the axis is also writable via {@code setVector}.
 *
 * <p>Thrust values read and written here are in Pn (the configured thrust units
 * divided by the units-per-Pn setting).
 */
public class ThrustersAPI implements ILuaAPI {

    // allocate() solver budget: about 200,000 per-thruster iterations split evenly across the
    // sweeps, capped at 200 sweeps, so larger ships get fewer sweeps.
    private static final int ALLOCATION_SWEEPS = 200;
    /**
     * Sets the sweep count as ALLOCATION_WORK divided by the thruster count. For example, 2,000
     * thrusters give 100 sweeps, while 500 thrusters give 400, which is capped to
     * ALLOCATION_SWEEPS.
     */
    private static final long ALLOCATION_WORK = 200_000L;

    // allocate() refuses inputs beyond this per axis, bounding the solve's arithmetic to a
    // finite range.
    private static final double MAX_ALLOCATION_INPUT = 1e12;

    /**
     * Used on every call to find the ship the computer stands on, so nothing about the ship is
     * cached between calls.
     */
    private final IComputerSystem computer;

    // Block entities we've taken direct control of, released on shutdown or release().
    private final Set<BlockEntity> controlled = Collections.newSetFromMap(new IdentityHashMap<>());

    // Last solved per-thruster magnitudes, keyed by stable id — warm start for allocate().
    private final Map<String, Double> warmStart = new HashMap<>();

    public ThrustersAPI(IComputerSystem computer) {
        this.computer = computer;
    }

    @Override
    public String[] getNames() {
        return new String[]{"thrusters"};
    }

    /**
     * Once queued, releaseAll drops the warm start and returns every block this API touched.
     */
    @Override
    public void shutdown() {
        // Defer the block-entity writes to a server-thread task.
        ServerThreadTasks.queue(this::releaseAll);
    }

    // === Discovery ===

    private record Entry(String id, String type, BlockEntity blockEntity, int nozzle,
            Vector3d point, Vector3d direction, double maxPn, double currentPn, double throttle, boolean core) {

        /**
         * Torque for one Pn of thrust is the lever arm (the point passed through plotToLocal)
         * crossed with the unit direction. For example, arm (0,0,1) with direction (1,0,0) gives
         * (0,1,0). Core-enabled entries report zero torque.
         */
        Vector3d torquePerPn(ShipContext ship) {
            return core ? new Vector3d() : ship.plotToLocal(point).cross(direction);
        }
    }

    /**
     * Produces ids such as "10,64,-3". They stay the same across rescans while the block stays
     * put, which lets warm-start values match up between allocate() calls.
     */
    private static String id(net.minecraft.core.BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    private static String type(@Nullable AbstractComputerBehaviour behaviour) {
        // Falls back to "thruster" for any behaviour that isn't this mod's ComputerBehaviour,
        // including null, since instanceof is false for null.
        return behaviour instanceof ComputerBehaviour own ? own.getPeripheral().getType() : "thruster";
    }

    /**
     * Enumerates every thruster on the ship — one {@link Entry} per standard or vector thruster,
     * and per nozzle for RCS thrusters — returning axis/point in Plot space.
     */
    private static List<Entry> scan(ShipContext ship) {
        List<Entry> entries = new ArrayList<>();
        double unitsPerPn = PropulsionConfig.getThrustUnitsPerPnOrDefault();
        for (BlockEntitySubLevelActor actor : ship.subLevel.getPlot().getBlockEntityActors()) {
            // Skips removed block entities so a thruster that is being broken doesn't appear as a
            // target.
            if (actor instanceof AbstractThrusterBlockEntity thruster && !thruster.isRemoved()) {
                ThrusterForceProvider.ForceSample sample = ThrusterForceProvider.unitSample(thruster);
                // A thruster with no force sample contributes nothing and is left out entirely.
                if (sample == null)
                    continue;
                // Nozzle -1 marks a whole-block thruster. Both its maximum and current thrust are
                // divided by the units-per-Pn setting.
                entries.add(new Entry(id(thruster.getBlockPos()), type(thruster.computerBehaviour), thruster, -1,
                        sample.pointLocal(), sample.directionLocal(), thruster.getMaxThrustPn() / unitsPerPn,
                        thruster.getCurrentThrust() / unitsPerPn, thruster.getThrottle(),
                        PropulsionCoreBehaviour.isActive(thruster)));
            } else if (actor instanceof RcsThrusterBlockEntity rcs && !rcs.isRemoved()) {
                Direction normal = RcsThrusterBlock.normal(rcs.getBlockState());
                BlockPos pos = rcs.getBlockPos();
                String type = type(rcs.computerBehaviour);
                boolean core = PropulsionCoreBehaviour.isActive(rcs);
                // Builds one entry per link, so a block with N nozzles yields N separately
                // controllable entries. The id suffix is 1-based while the stored nozzle index
                // stays 0-based.
                for (int i = 0; i < rcs.links.length; i++) {
                    // The nozzle offset is relative to the block, so adding the block position
                    // places it in Plot space like the thruster sample points.
                    Vector3d point = RcsOrientation.point(RcsOrientation.nozzle(rcs.isSingle(), i), normal)
                            .add(pos.getX(), pos.getY(), pos.getZ());
                    // Both thrust arguments are 1.0 and the result is normalized, so only the
                    // nozzle's direction is kept.
                    Vector3d direction = RcsOrientation.impulse(rcs.isSingle(), i, normal, 1.0, 1.0).normalize();
                    // RCS thrust values are stored as these methods return them, without the
                    // units-per-Pn division used for other thrusters.
                    entries.add(new Entry(id(pos) + "#" + (i + 1), type, rcs, i, point, direction,
                            rcs.thrust(), rcs.nozzleThrust(i), rcs.getNozzlePower(i), core));
                }
            }
        }
        return entries;
    }

    private ShipContext ship() throws LuaException {
        ShipContext ship = ShipContext.of(computer);
        if (ship == null)
            throw new LuaException("This computer is not on a ship");
        return ship;
    }

    private static Map<String, Entry> byId(ShipContext ship) {
        // Insertion order follows the scan order. If two entries ever shared an id, the later one
        // would replace the earlier.
        Map<String, Entry> map = new LinkedHashMap<>();
        for (Entry e : scan(ship))
            map.put(e.id(), e);
        return map;
    }

    private static Entry find(Map<String, Entry> entries, Object id) throws LuaException {
        // Any key that is not a String, such as a Lua number, resolves to no entry and produces
        // the error below.
        Entry entry = id instanceof String key ? entries.get(key) : null;
        if (entry == null)
            throw new LuaException("No thruster '" + id + "' on this ship");
        return entry;
    }

    // === Read API ===

    /** Renders a ship-local vector in the caller's frame (world frame rotates into it). */
    private static Map<String, Object> inFrame(ShipContext ship, Vector3d local, LuaValues.Frame frame) {
        // Only WORLD triggers a rotation. The LOCAL frame returns the ship-local vector unchanged.
        return LuaValues.vector(frame == LuaValues.Frame.WORLD ? ship.rotateToWorld(local) : local);
    }

    private static Map<String, Object> describe(ShipContext ship, Entry e) {
        Map<String, Object> out = new HashMap<>();
        out.put("id", e.id());
        out.put("type", e.type());
        // Position goes through plotToLocal, while direction is reported as scanned, because a
        // rotation-free axis needs no translation.
        out.put("position", LuaValues.vector(ship.plotToLocal(e.point())));
        out.put("direction", LuaValues.vector(e.direction()));
        out.put("torque", LuaValues.vector(e.torquePerPn(ship)));
        out.put("maxThrust", e.maxPn());
        out.put("thrust", e.currentPn());
        out.put("throttle", e.throttle());
        out.put("core", e.core());
        out.put("vector", e.blockEntity() instanceof VectorThrusterBlockEntity);
        // Appears only for RCS entries, so Lua can tell nozzle entries apart by checking whether
        // this key exists.
        if (e.nozzle() >= 0)
            out.put("nozzle", e.nozzle() + 1); // 1-based
        if (e.blockEntity() instanceof AbstractThrusterBlockEntity thruster)
            out.put("obstruction", (double) thruster.getObstructionEfficiency());
        return out;
    }

    @LuaFunction(mainThread = true)
    public final List<Map<String, Object>> list() {
        // Unlike the other functions, this one returns an empty list instead of raising an error
        // when the computer is not on a ship.
        ShipContext ship = ShipContext.of(computer);
        if (ship == null)
            return List.of();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Entry e : scan(ship))
            out.add(describe(ship, e));
        return out;
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> get(String id) throws LuaException {
        ShipContext ship = ship();
        return describe(ship, find(byId(ship), id));
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getNetForce(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        Vector3d force = new Vector3d();
        for (Entry e : scan(ship))
            force.fma(e.currentPn(), e.direction());
        return inFrame(ship, force, LuaValues.frame(frame, LuaValues.Frame.LOCAL));
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getNetTorque(Optional<String> frame) throws LuaException {
        ShipContext ship = ship();
        Vector3d torque = new Vector3d();
        for (Entry e : scan(ship))
            torque.fma(e.currentPn(), e.torquePerPn(ship));
        return inFrame(ship, torque, LuaValues.frame(frame, LuaValues.Frame.LOCAL));
    }

    // === Control: manual ===

    @LuaFunction(mainThread = true)
    public final void setThrust(String id, double pn) throws LuaException {
        // Routes through setAll, so the Pn value becomes throttle pn / maxPn. For example, 25 Pn
        // on a 50 Pn thruster gives a throttle of 0.5.
        setAll(Map.of(id, pn));
    }

    @LuaFunction(mainThread = true)
    public final void setThrottle(String id, double throttle) throws LuaException {
        applyThrottle(find(byId(ship()), id), throttle);
    }

    @LuaFunction(mainThread = true)
    public final void setAll(Map<?, ?> thrusts) throws LuaException {
        Map<String, Entry> entries = byId(ship());
        // Items are applied one at a time, so a bad id or value raises an error only after the
        // earlier items have already been applied.
        for (Map.Entry<?, ?> item : thrusts.entrySet()) {
            Entry e = find(entries, item.getKey());
            if (!(item.getValue() instanceof Number pn))
                throw new LuaException("Thrust for '" + e.id() + "' must be a number");
            // A thruster with zero maximum thrust receives a throttle of 0 instead of a division
            // by zero.
            applyThrottle(e, e.maxPn() > 0 ? pn.doubleValue() / e.maxPn() : 0);
        }
    }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> setVector(IArguments args) throws LuaException {
        ShipContext ship = ship();
        // Arguments are the id at index 0, the direction vector at index 1 and an optional frame
        // name at index 2.
        Entry e = find(byId(ship), args.getString(0));
        if (!(e.blockEntity() instanceof VectorThrusterBlockEntity vector))
            throw new LuaException("Thruster '" + e.id() + "' is not a vector thruster");
        LuaValues.Frame frame = LuaValues.frame(args.optString(2), LuaValues.Frame.LOCAL);
        Vector3d direction = LuaValues.readVector(args, 1);
        if (frame == LuaValues.Frame.WORLD)
            direction = ship.rotateToLocal(direction); // coordinates are solved in the ship-local frame
        VectorThrusterControlMath.Coordinates c = vector.coordinatesForThrustDirection(direction);
        // The stored coordinates decide the nozzle's actual aim, so the direction returned below
        // is recomputed from them and may differ from the requested one.
        vector.setVectorCoordinates(c.x(), c.y());
        controlled.add(vector);
        return inFrame(ship, vector.thrustDirectionForCoordinates(c.x(), c.y()), frame);
    }

    @LuaFunction(mainThread = true)
    public final boolean setVectorCores(boolean enabled, Optional<Map<?, ?>> ids) throws LuaException {
        Map<String, Entry> entries = byId(ship());
        // An identity set counts an RCS block only once even when several of its nozzle entries
        // are listed.
        Set<BlockEntity> targets = Collections.newSetFromMap(new IdentityHashMap<>());
        if (ids.isEmpty()) {
            for (Entry e : entries.values())
                targets.add(e.blockEntity());
        } else {
            // Ids are read from the table's values, so a Lua list such as {"1,2,3"} works.
            for (Object id : ids.get().values())
                targets.add(find(entries, id).blockEntity());
        }
        // An empty target set returns false. Otherwise the result is true only when every
        // setEnabled call succeeded.
        boolean all = !targets.isEmpty();
        for (BlockEntity be : targets)
            all &= PropulsionCoreBehaviour.setEnabled(be, enabled);
        return all;
    }

    @LuaFunction(mainThread = true)
    public final void release(Optional<String> id) throws LuaException {
        if (id.isEmpty()) {
            releaseAll();
            return;
        }
        Entry entry = find(byId(ship()), id.get());
        // Drops only this entry's warm start. For an RCS nozzle, releasing the block entity clears
        // the overrides on all of its nozzles.
        warmStart.remove(entry.id());
        if (controlled.remove(entry.blockEntity()))
            release(entry.blockEntity());
    }

    // === Control: desired force/torque ===

    @LuaFunction(mainThread = true)
    public final Map<String, Object> allocate(IArguments args) throws LuaException {
        ShipContext ship = ship();
        LuaValues.Frame frame = LuaValues.frame(args.optString(2), LuaValues.Frame.LOCAL);
        // A nil force or torque argument means zero on that axis group, so pure-torque or
        // pure-force requests work.
        Vector3d force = args.get(0) == null ? new Vector3d() : LuaValues.readVector(args, 0);
        Vector3d torque = args.get(1) == null ? new Vector3d() : LuaValues.readVector(args, 1);
        // The solve works in the ship-local frame; world-frame inputs rotate in (and results
        // rotate back out at the end).
        if (frame == LuaValues.Frame.WORLD) {
            force = ship.rotateToLocal(force);
            torque = ship.rotateToLocal(torque);
        }
        // Reject inputs so a hostile value can't blow up the solve (also rejects NaN/Infinity).
        if (!withinLimit(force) || !withinLimit(torque))
            throw new LuaException("force/torque is too large");

        // Excluding thrusters with zero maximum thrust keeps the later division allocation[i] /
        // maxPn and the solver's relative-change division away from zero.
        List<Entry> entries = scan(ship).stream().filter(candidate -> candidate.maxPn() > 0).toList();
        double[] allocation = solve(ship, entries, force, torque);
        // Every value is checked before any throttle is written, so a failed solve leaves all
        // thrusters untouched.
        for (double value : allocation)
            if (!Double.isFinite(value))
                throw new LuaException("Could not solve for a finite allocation");

        // The warm start is replaced as a whole, so only entries from this solve carry over to the
        // next one.
        warmStart.clear();
        Map<String, Object> thrusts = new HashMap<>();
        Vector3d achievedForce = new Vector3d();
        Vector3d achievedTorque = new Vector3d();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            // The solver clamps each value to [0, maxPn], so this throttle always falls within [0,
            // 1].
            applyThrottle(e, allocation[i] / e.maxPn());
            thrusts.put(e.id(), allocation[i]);
            warmStart.put(e.id(), allocation[i]);
            // Achieved force and torque are computed from the solved magnitudes, not read back
            // from the blocks.
            achievedForce.fma(allocation[i], e.direction());
            achievedTorque.fma(allocation[i], e.torquePerPn(ship));
        }
        return Map.of("thrusts", thrusts,
                "force", inFrame(ship, achievedForce, frame),
                "torque", inFrame(ship, achievedTorque, frame));
    }

    private static boolean withinLimit(Vector3d v) {
        // Comparisons with NaN are false, so a NaN component fails this check just as an infinite
        // one does.
        return Math.abs(v.x) <= MAX_ALLOCATION_INPUT && Math.abs(v.y) <= MAX_ALLOCATION_INPUT
                && Math.abs(v.z) <= MAX_ALLOCATION_INPUT;
    }

    /**
     * Least-squares allocation via projected coordinate-descent on the ridge normal equations
     * ({@code (AᵀA + λI)u = Aᵀb}). The damping keeps rank-deficient set-ups bounded, and the
     * solve warm-starts from the previous allocation. Work is about {@link #ALLOCATION_WORK}
     * per-thruster steps split evenly across the sweeps, at least one and at most
     * {@link #ALLOCATION_SWEEPS}.
     *
     * @return the per-thruster magnitude solution, clamped to every entry's {@code [0, maxPn]} box
     *         — an over-demand saturates rather than pushing past a thruster's limit or reversing it
     */
    private double[] solve(ShipContext ship, List<Entry> entries, Vector3d force, Vector3d torque) {
        int n = entries.size();
        // Each column is one thruster's six-row column of A, holding its unit force above its
        // torque per Pn.
        double[][] columns = new double[n][];
        double[] norms = new double[n];
        double[] u = new double[n];
        double maxNorm = 0;
        for (int i = 0; i < n; i++) {
            Vector3d d = entries.get(i).direction();
            Vector3d t = entries.get(i).torquePerPn(ship);
            columns[i] = new double[]{d.x, d.y, d.z, t.x, t.y, t.z};
            // This squared norm is the thruster's diagonal entry of AᵀA, used as the step divisor
            // below.
            norms[i] = d.lengthSquared() + t.lengthSquared();
            maxNorm = Math.max(maxNorm, norms[i]);
        }
        // r = A·u - b, maintained incrementally across warm start and sweeps.
        double lambda = 1e-6 * Math.max(maxNorm, 1.0);
        // Starts at A·0 − b. Each nonzero u added later updates this residual instead of
        // recomputing it.
        double[] residual = {-force.x, -force.y, -force.z, -torque.x, -torque.y, -torque.z};
        for (int i = 0; i < n; i++) {
            Double previous = warmStart.get(entries.get(i).id());
            if (previous == null || !Double.isFinite(previous))
                continue;
            // Warm values are clamped again because a thruster's maximum may have changed since
            // the last solve.
            u[i] = Math.clamp(previous, 0.0, entries.get(i).maxPn());
            for (int k = 0; k < 6; k++)
                residual[k] += columns[i][k] * u[i];
        }

        int sweeps = (int) Math.clamp(ALLOCATION_WORK / Math.max(n, 1), 1L, ALLOCATION_SWEEPS);
        for (int sweep = 0; sweep < sweeps; sweep++) {
            double change = 0;
            for (int i = 0; i < n; i++) {
                double[] column = columns[i];
                // The gradient is row i of (AᵀA + λI)u − Aᵀb, built from the maintained residual.
                double gradient = lambda * u[i];
                for (int k = 0; k < 6; k++)
                    gradient += column[k] * residual[k];
                double max = entries.get(i).maxPn();
                // An exact minimization along coordinate i, projected onto the box. With a unit
                // column, u = 0, a residual of −10 along it and a max of 8, the gradient is −10,
                // giving a target of about 10 that clamps to 8.
                double target = Math.clamp(u[i] - gradient / (norms[i] + lambda), 0.0, max);
                double delta = target - u[i];
                if (delta != 0) {
                    for (int k = 0; k < 6; k++)
                        residual[k] += column[k] * delta;
                    u[i] += delta;
                    // The change is measured relative to each thruster's maximum, which is
                    // positive because of the filter in allocate().
                    change = Math.max(change, Math.abs(delta) / max);
                }
            }
            // Stops early once no thruster moved by more than 1e-7 of its maximum during a whole
            // sweep.
            if (change < 1e-7)
                break;
        }
        // With no thrusters the loops do nothing and an empty array is returned.
        return u;
    }

    // === Internals ===

    private void applyThrottle(Entry e, double throttle) throws LuaException {
        // Rejects NaN and infinities before anything is written to the block entity.
        if (!Double.isFinite(throttle))
            throw new LuaException("Thrust must be a finite number");
        if (e.blockEntity() instanceof AbstractThrusterBlockEntity thruster)
            ThrusterComputerHelpers.setThrottleNormalized(thruster, throttle);
        else if (e.blockEntity() instanceof RcsThrusterBlockEntity rcs)
            rcs.setNozzleOverride(e.nozzle(), (float) Math.clamp(throttle, 0, 1));
        // Recording the block entity here lets release() and shutdown() find every block this API
        // has ever set.
        controlled.add(e.blockEntity());
    }

    private void releaseAll() {
        // Clearing the warm start means the next allocate() begins from zero.
        warmStart.clear();
        for (BlockEntity be : controlled)
            release(be);
        controlled.clear();
    }

    /**
     * Hands a block entity back from computer control (redstone for thrusters, cleared overrides
     * for RCS) unless it still has a computer attached as a peripheral.
     */
    private static void release(BlockEntity be) {
        // A block entity removed since it was controlled is simply dropped.
        if (be.isRemoved())
            return;
        if (be instanceof AbstractThrusterBlockEntity thruster && !hasPeripheralComputer(thruster.computerBehaviour))
            ThrusterComputerHelpers.returnToRedstone(thruster);
        else if (be instanceof RcsThrusterBlockEntity rcs && !hasPeripheralComputer(rcs.computerBehaviour))
            rcs.clearOverrides();
    }

    private static boolean hasPeripheralComputer(@Nullable AbstractComputerBehaviour behaviour) {
        // A missing behaviour counts as having no attached computer, so the block is handed back.
        return behaviour != null && behaviour.hasAttachedComputer();
    }
}
