/*
 * Exposes a lidar block entity to ComputerCraft computers as a peripheral. Single raycasts run
 * directly on the main thread. Scans are asynchronous: each reserves a per-peripheral slot and one
 * of a global pool of slots, then schedules the work on the main thread. The outcome is stored in
 * a shared results map under a numeric id and announced with an event, which the calling Lua code
 * waits for. Lua option tables are parsed into LidarRaycast.Options, and the hits are turned into
 * nested maps for Lua.
 */
package dev.dorbeno.propulsionsimulated.compat.computercraft;

import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarBlockEntity;
import dev.dorbeno.propulsionsimulated.content.lidar.LidarRaycast;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public class LidarPeripheral implements IPeripheral {
	/**
	 * Holds a finished scan's value, which is either a list of hit maps or a LuaException, along
	 * with its owning computer and an expiry deadline in System.nanoTime units.
	 */
	private record ScanResult(IComputerAccess computer, Object value, long expires) {
	}

	/**
	 * Matches a state if its block is in the explicit set or it carries any listed tag, so an
	 * empty set with no tags matches nothing.
	 */
	private record BlockFilter(Set<Block> blocks, List<TagKey<Block>> tags) implements Predicate<BlockState> {
		@Override
		public boolean test(BlockState state) {
			if (blocks.contains(state.getBlock()))
				return true;
			for (TagKey<Block> tag : tags) {
				if (state.is(tag))
					return true;
			}
			return false;
		}
	}

	private static final String SCAN_EVENT = "lidar_scan";
	/**
	 * Static, so ids stay unique across every lidar peripheral that shares the same event name;
	 * awaitScan relies on this to pick out its own event.
	 */
	private static final AtomicInteger NEXT_SCAN = new AtomicInteger();
	/**
	 * Counts in-flight scans across all peripherals, capped at MAX_ACTIVE_SCANS.
	 */
	private static final AtomicInteger ACTIVE_SCANS = new AtomicInteger();
	private static final int MAX_ACTIVE_SCANS = 64;
	private static final int MAX_FILTER_ENTRIES = 256;
	/**
	 * Five seconds, used both as the lifetime of an unclaimed result and as the age after which a
	 * running scan's slot is reclaimed.
	 */
	private static final long RESULT_TTL_NANOS = 5_000_000_000L;

	/**
	 * Written by the scan's completion callback and read by the event handler, hence a concurrent
	 * map.
	 */
	private final Map<Integer, ScanResult> results = new ConcurrentHashMap<>();
	/**
	 * Zero when idle, otherwise the nanoTime at which the one in-flight scan started; it acts as
	 * both the lock and the token that release() must present.
	 */
	private final AtomicLong scanStarted = new AtomicLong();
	private final LidarBlockEntity lidar;

	public LidarPeripheral(LidarBlockEntity lidar) {
		this.lidar = lidar;
	}

	@Override
	public String getType() {
		return "lidar";
	}

	@Override
	public boolean equals(@Nullable IPeripheral other) {
		// Equality rests on the identity of the block entity, so two wrappers around the same
		// lidar count as the same peripheral.
		return other instanceof LidarPeripheral peripheral && peripheral.lidar == lidar;
	}

	@LuaFunction
	public final double getMaxRange() {
		return LidarRaycast.MAX_RANGE;
	}

	@LuaFunction
	public final double getMaxAngle() {
		return LidarRaycast.MAX_ANGLE_DEGREES;
	}

	@LuaFunction(mainThread = true)
	public final Map<String, Object> getDirection(Optional<String> frame) throws dan200.computercraft.api.lua.LuaException {
		Vector3d normal = LidarRaycast.normal(lidar.getFacing());
		// Frame defaults to LOCAL; WORLD rotates the facing normal by the containing ship's
		// orientation.
		return LuaValues.vector(LuaValues.frame(frame, LuaValues.Frame.LOCAL) == LuaValues.Frame.WORLD
				? orientation().transform(normal) : normal);
	}

	@LuaFunction
	public final int getMaxScanRays() {
		return LidarRaycast.MAX_SCAN_RAYS;
	}

	@LuaFunction(mainThread = true)
	public final Object raycast(Optional<Map<?, ?>> options) throws LuaException {
		var table = options.orElse(Map.of());
		// A spread of zero makes parse only check that the chosen direction itself lies inside the
		// sensor's cone.
		var hit = lidar.raycast(parse(table, 0.0));
		// Returns nil to Lua when nothing is hit.
		return hit == null ? null : describe(hit, flag(table, "blockState", true));
	}

	@LuaFunction
	public final MethodResult scan(IComputerAccess computer, ILuaContext context, Optional<Map<?, ?>> options) throws LuaException {
		var table = options.orElse(Map.of());
		// Drops expired results left by callers that stopped waiting, so they don't accumulate.
		purge();
		long now = System.nanoTime();
		long started = scanStarted.get();
		// A scan that has been running too long is treated as stale and its slot freed
		if (started != 0 && now - started > RESULT_TTL_NANOS)
			release(started);
		// The CAS from zero allows at most one scan per peripheral at a time.
		if (!scanStarted.compareAndSet(0, now))
			throw new LuaException("Lidar is busy");
		// The counter is incremented before it is checked, so the release() below must undo both
		// the flag and the increment. For example, a 65th scan raises the count to 65, then
		// release() clears the flag and drops the count back to 64.
		if (ACTIVE_SCANS.incrementAndGet() > MAX_ACTIVE_SCANS) {
			release(now);
			throw new LuaException("Lidar workers are busy, try again");
		}
		int id = NEXT_SCAN.incrementAndGet();
		try {
			// Option validation happens inside startScan on the main thread, so bad options reach
			// the caller as a stored LuaException rather than as an immediate throw.
			context.issueMainThreadTask(() -> {
				try {
					startScan(table).whenComplete((hits, error) -> {
						// The slot is freed before finish() so the peripheral is available again
						// by the time the Lua side wakes.
						release(now);
						finish(computer, id, error != null
								? new LuaException("Scan failed: " + error.getMessage())
								: hits);
					});
				} catch (LuaException e) {
					release(now);
					finish(computer, id, e);
				} catch (RuntimeException e) {
					release(now);
					finish(computer, id, new LuaException("Scan failed: " + e.getMessage()));
				}
				return null;
			});
		} catch (RuntimeException | LuaException e) {
			release(now);
			throw e;
		}
		return awaitScan(computer, id);
	}

	private void release(long started) {
		// Only the scan that holds the flag clears it, so a second release() for the same scan, or
		// one for a stale scan already replaced, is a no-op and ACTIVE_SCANS drops only once per
		// started scan.
		if (scanStarted.compareAndSet(started, 0))
			ACTIVE_SCANS.decrementAndGet();
	}

	private void purge() {
		long now = System.nanoTime();
		// Comparing by subtraction keeps the test correct even if nanoTime wraps around.
		results.values().removeIf(result -> now - result.expires() > 0);
	}

	public void detach(IComputerAccess computer) {
		results.values().removeIf(result -> result.computer() == computer);
	}

	private void finish(IComputerAccess computer, int id, Object value) {
		// The result is stored before the event is queued so the handler finds it when it wakes.
		results.put(id, new ScanResult(computer, value, System.nanoTime() + RESULT_TTL_NANOS));
		try {
			computer.queueEvent(SCAN_EVENT, id);
		} catch (RuntimeException ignored) {
			// If queueing throws, no waiter will be woken for this id, so the stored result would
			// only sit until purged.
			results.remove(id);
		}
	}

	private MethodResult awaitScan(IComputerAccess computer, int id) {
		// Keeps waiting until the event carrying this scan's id arrives
		return MethodResult.pullEvent(SCAN_EVENT, event -> {
			// event[1] carries the scan id. Events for other ids are skipped by waiting again.
			if (event.length > 1 && event[1] instanceof Number number && number.intValue() == id) {
				var result = results.get(id);
				// A missing result means it was purged after the TTL or removed by detach().
				if (result == null || result.computer() != computer)
					throw new LuaException("Scan result expired");
				results.remove(id);
				// A failure is rethrown in the caller's Lua context rather than returned as a
				// value.
				if (result.value() instanceof LuaException failure)
					throw failure;
				return MethodResult.of(result.value());
			}
			return awaitScan(computer, id);
		});
	}

	private CompletableFuture<List<Map<String, Object>>> startScan(Map<?, ?> table) throws LuaException {
		// Range is read here only to convert a radius into an angle; parse() validates it
		// afterwards.
		double range = number(table, "range", LidarRaycast.MAX_RANGE);
		double spread;
		// When both angle and radius are given, angle wins.
		if (table.get("angle") != null) {
			double angle = number(table, "angle", LidarRaycast.MAX_ANGLE_DEGREES);
			// Written as !(angle >= 0) so that NaN is rejected as well.
			if (!(angle >= 0))
				throw new LuaException("angle must be 0 or more");
			spread = Math.toRadians(angle);
		} else if (table.get("radius") != null) {
			double radius = number(table, "radius", 0.0);
			if (!(radius >= 0))
				throw new LuaException("radius must be 0 or more");
			// The radius is the lateral half-width at full range. For example, radius 8 with range
			// 64 gives atan2(8, 64) ≈ 0.124 rad, about 7.1°.
			spread = Math.atan2(radius, range);
		} else {
			spread = Math.toRadians(LidarRaycast.MAX_ANGLE_DEGREES);
		}
		// The cast truncates toward zero, so 10.9 becomes 10 rays.
		int rays = (int) number(table, "rays", 256.0);
		if (rays < 1 || rays > LidarRaycast.MAX_SCAN_RAYS)
			throw new LuaException("rays must be between 1 and 4096");
		var parsed = parse(table, spread);
		boolean blockState = flag(table, "blockState", true);
		// Hits are converted to Lua maps when the future completes, using the blockState flag
		// captured beforehand.
		return lidar.scan(parsed, spread, rays).thenApply(hits -> {
			var out = new ArrayList<Map<String, Object>>(hits.size());
			for (var hit : hits)
				out.add(describe(hit, blockState));
			return out;
		});
	}

	private Quaterniond orientation() {
		var ship = Sable.HELPER.getContaining(lidar.getLevel(), lidar.getBlockPos());
		// The pose's orientation is copied so later transforms work on a separate quaternion;
		// outside a ship the identity makes WORLD equal to LOCAL.
		return ship != null ? new Quaterniond(ship.logicalPose().orientation()) : new Quaterniond();
	}

	private LidarRaycast.Options parse(Map<?, ?> table, double spreadRadians) throws LuaException {
		var d = LidarRaycast.Options.defaults();
		double range = number(table, "range", LidarRaycast.MAX_RANGE);
		// This form also rejects NaN, zero and negative ranges.
		if (!(range > 0 && range <= LidarRaycast.MAX_RANGE))
			throw new LuaException("range must be between 0 and 64.0");
		Vector3d direction = null;
		if (table.get("direction") != null) {
			direction = LuaValues.toVector(table.get("direction"), "direction");
			// Near-zero vectors are rejected because normalizing them would yield NaN components.
			if (direction.lengthSquared() < 1.0E-12)
				throw new LuaException("direction can't be zero");
			var frameName = table.get("frame");
			if (frameName != null && !(frameName instanceof String))
				throw new LuaException("frame must be a string");
			if (LuaValues.frame(Optional.ofNullable((String) frameName), LuaValues.Frame.LOCAL) == LuaValues.Frame.WORLD)
				direction = orientation().transformInverse(direction);
			direction.normalize();
		}
		// Without a direction, the cone check tests the facing axis itself.
		var center = direction != null ? direction : LidarRaycast.normal(lidar.getFacing());
		if (!LidarRaycast.withinCone(lidar.getFacing(), center, spreadRadians))
			throw new LuaException("rays would be more than 90.0 degrees off the sensor axis; aim closer to it or reduce the angle");
		// A null direction leaves aiming to LidarRaycast; any flag that is not given takes its
		// value from Options.defaults().
		return new LidarRaycast.Options(range, direction,
				flag(table, "fluids", d.fluids()),
				flag(table, "nonSolid", d.nonSolid()),
				flag(table, "seeThrough", d.seeThrough()),
				flag(table, "entities", d.entities()),
				flag(table, "players", d.players()),
				flag(table, "subLevels", d.subLevels()),
				flag(table, "ownShip", d.ownShip()),
				blocks(table, "include"),
				blocks(table, "exclude"),
				flag(table, "blocks", d.blocks()),
				flag(table, "precise", d.precise()));
	}

	private static double number(Map<?, ?> table, String key, double fallback) throws LuaException {
		var value = table.get(key);
		if (value == null)
			return fallback;
		if (value instanceof Number number)
			return number.doubleValue();
		throw new LuaException(key + " must be a number");
	}

	private static boolean flag(Map<?, ?> table, String key, boolean fallback) throws LuaException {
		var value = table.get(key);
		if (value == null)
			return fallback;
		if (value instanceof Boolean boolValue)
			return boolValue;
		throw new LuaException(key + " must be a boolean");
	}

	@Nullable
	private static Predicate<BlockState> blocks(Map<?, ?> table, String key) throws LuaException {
		var value = table.get(key);
		if (value == null)
			return null;
		if (!(value instanceof Map<?, ?> list))
			throw new LuaException(key + " must be a list of block ids or #tags");
		if (list.size() > MAX_FILTER_ENTRIES)
			throw new LuaException(key + " can have at most " + MAX_FILTER_ENTRIES + " entries");
		var blocks = new HashSet<Block>();
		var tags = new ArrayList<TagKey<Block>>();
		for (var item : list.entrySet()) {
			if (!(item.getKey() instanceof Number index) || index.doubleValue() < 1 || index.doubleValue() > list.size() || index.doubleValue() != Math.rint(index.doubleValue()))
				throw new LuaException(key + " must be a list of block ids or #tags");
			if (!(item.getValue() instanceof String name))
				throw new LuaException(key + " entries must be strings");
			// A leading # marks a tag. Tags aren't looked up, so an empty or unknown tag simply
			// matches nothing, while plain block ids must exist in the registry.
			boolean tag = name.startsWith("#");
			var id = ResourceLocation.tryParse(tag ? name.substring(1) : name);
			if (id == null)
				throw new LuaException("Invalid id '" + name + "' in " + key);
			if (tag)
				tags.add(TagKey.create(Registries.BLOCK, id));
			else
				blocks.add(BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(
						() -> new LuaException("Unknown block '" + name + "' in " + key)));
		}
		return new BlockFilter(blocks, tags);
	}

	/**
	 * Every hit has a distance and position. A block hit adds its type ("block" or "subLevel") and
	 * block info, an entity hit adds the entity's kind and details, and subLevel info is added
	 * whenever the hit belongs to one.
	 */
	private static Map<String, Object> describe(LidarRaycast.Hit hit, boolean blockState) {
		var out = new HashMap<String, Object>();
		out.put("distance", hit.distance());
		out.put("position", LuaValues.vector(new Vector3d(hit.position().x, hit.position().y, hit.position().z)));
		if (hit.state() != null) {
			out.put("type", hit.ship() ? "subLevel" : "block");
			var block = new HashMap<String, Object>();
			block.put("id", BuiltInRegistries.BLOCK.getKey(hit.state().getBlock()).toString());
			if (blockState) {
				var state = new HashMap<String, Object>();
				// Each block property becomes its name mapped to the lower-cased serialized value.
				for (var property : hit.state().getProperties())
					state.put(property.getName(), stateValue(hit.state(), property));
				block.put("state", state);
			}
			out.put("block", block);
		} else if (hit.entity() != null) {
			var entity = hit.entity();
			out.put("type", entity.kind());
			var info = new HashMap<String, Object>();
			info.put("type", entity.type());
			info.put("position", LuaValues.vector(new Vector3d(entity.position().x, entity.position().y, entity.position().z)));
			if (entity.name() != null)
				info.put("name", entity.name());
			out.put("entity", info);
		}
		if (hit.subLevel() != null) {
			var ship = new HashMap<String, Object>();
			ship.put("id", hit.subLevel().getUniqueId().toString());
			if (hit.subLevel().getName() != null)
				ship.put("name", hit.subLevel().getName());
			out.put("subLevel", ship);
		}
		return out;
	}

	private static <T extends Comparable<T>> String stateValue(BlockState state, Property<T> property) {
		return property.getName(state.getValue(property)).toLowerCase(Locale.ROOT);
	}
}
