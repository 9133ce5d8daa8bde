/*
 * Finds what a block-mounted lidar sensor would see along rays through world blocks, moving
 * sub-levels and entities. cast traces one ray along the aim direction, while scan spreads rays
 * over a cone on a golden-angle spiral, runs them as batches on a small daemon pool, and merges
 * every batch into one nearest hit per key, sorted by distance. Scene gathers chunk references,
 * sub-level poses and entity boxes once on the calling thread, so the pool tasks only read those
 * lists. Its walk method steps cell by cell through blocks in world space and again in each
 * sub-level's local space after a box test. A concurrent shape cache is shared by all tasks of one
 * Scene.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class LidarRaycast {
    public static final double MAX_RANGE = 64.0;
    /**
     * withinCone compares the angle between the facing normal and the requested direction, plus
     * the spread, against this limit.
     */
    public static final double MAX_ANGLE_DEGREES = 90.0;
    public static final int MAX_SCAN_RAYS = 4096;

    /**
     * Moves the ray origin from the block centre against the facing normal, because the value is
     * negative. For example, facing up from a block at y=10 puts the origin at y=10.385.
     */
    private static final double SENSOR_FACE_OFFSET = -0.115;
    /**
     * The golden angle, about 2.39996 rad (137.5 degrees); rotating each successive ray by it
     * spreads azimuths evenly without lining rays up in rows.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0 - Math.sqrt(5.0));
    /**
     * Returned by read for all-air sections and for reads that throw.
     */
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /**
     * Rays per pool task. For example, 1000 rays become slices [0,256), [256,512), [512,768) and
     * [768,1000), plus the separate entity task.
     */
    private static final int RAYS_PER_TASK = 256;
    /**
     * Chunk budget shared by all sub-levels of one Scene; world chunks are not counted against it.
     */
    private static final int MAX_PLOT_CHUNKS = 1024;
    /**
     * Uses processors minus one, clamped to 1..4: 8 cores give 4 workers, and 2 cores or 1 core
     * give 1.
     */
    private static final int WORKERS = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1));
    /**
     * Daemon threads so the pool never keeps the JVM alive; the counter only numbers thread names.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(WORKERS, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable task) {
            final Thread thread = new Thread(task, "Lidar Worker " + this.count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private LidarRaycast() {
    }

    /**
     * direction is in the sensor's local frame, and null means the facing normal; toWorld rotates
     * it by the own sub-level pose. seeThrough=false hides non-occluding blocks, nonSolid picks
     * outline shapes over collision shapes, and blocks=false limits block results to other
     * sub-levels. precise=false reports the cell entry point without clipping against the shape.
     */
    public record Options(double range,
                          @Nullable Vector3dc direction,
                          boolean fluids, boolean nonSolid, boolean seeThrough,
                          boolean entities, boolean players, boolean subLevels, boolean ownShip,
                          @Nullable Predicate<BlockState> include,
                          @Nullable Predicate<BlockState> exclude,
                          boolean blocks,
                          boolean precise) {
        /**
         * Full range along the facing normal, fluids off, collision shapes, see-through, entities,
         * players and other sub-levels on, own sub-level off, no filters, block hits with precise
         * clipping.
         */
        public static Options defaults() {
            return new Options(MAX_RANGE, null, false, false, true,
                    true, true, true, false, null, null, true, true);
        }

        /**
         * Decides whether cast tests entities and whether Scene gathers entity boxes.
         */
        boolean anyEntities() {
            return this.entities || this.players;
        }

        @Override
        @Nullable
        public Vector3dc direction() {
            return this.direction;
        }

        @Override
        @Nullable
        public Predicate<BlockState> include() {
            return this.include;
        }

        @Override
        @Nullable
        public Predicate<BlockState> exclude() {
            return this.exclude;
        }
    }

    /**
     * distance is measured from the sensor start along the ray, and position is in world space.
     * For hits inside a sub-level, blockPos stays in that sub-level's local coordinates. ship
     * marks a hit that stands for the whole sub-level.
     */
    public record Hit(double distance,
                      Vec3 position,
                      @Nullable BlockPos blockPos,
                      @Nullable BlockState state,
                      @Nullable EntityInfo entity,
                      @Nullable SubLevel subLevel,
                      boolean ship) {
        /**
         * Dedup key for keepNearest: one entry per sub-level for ship hits, per entity UUID for
         * entity hits, and per BlockPos otherwise.
         */
        Object key() {
            return this.ship ? this.subLevel : (this.entity != null ? this.entity.id() : this.blockPos);
        }

        /**
         * The copy's key switches to the sub-level, so all block hits on that ship collapse to its
         * nearest one.
         */
        Hit asShip() {
            return new Hit(this.distance, this.position, this.blockPos, this.state, this.entity, this.subLevel, true);
        }

        @Override
        @Nullable
        public BlockPos blockPos() {
            return this.blockPos;
        }

        @Override
        @Nullable
        public BlockState state() {
            return this.state;
        }

        @Override
        @Nullable
        public EntityInfo entity() {
            return this.entity;
        }

        @Override
        @Nullable
        public SubLevel subLevel() {
            return this.subLevel;
        }
    }

    /**
     * kind is "player", "mob" or "entity". type is the entity-type registry key as text. name is
     * the profile name for players, otherwise the custom name or null.
     */
    public record EntityInfo(UUID id, String kind, String type, Vec3 position, @Nullable String name) {
        @Override
        @Nullable
        public String name() {
            return this.name;
        }
    }

    public static Vector3d normal(final Direction facing) {
        return new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
    }

    /**
     * The 1e-9 slack absorbs rounding at exactly 90 degrees. For example, a 30 degree aim with a
     * 70 degree spread fails (100 > 90), while aiming along the normal with a 90 degree spread
     * passes.
     */
    public static boolean withinCone(final Direction facing, final Vector3dc direction, final double spreadRadians) {
        return normal(facing).angle(direction) + spreadRadians <= Math.toRadians(MAX_ANGLE_DEGREES) + 1.0e-9;
    }

    /**
     * Traces one ray along the centre direction: the raw block hit passes through accept, then any
     * entity box clipped closer wins. The entity limit starts from the unfiltered wall distance,
     * so a block rejected by accept still hides entities behind it.
     */
    @Nullable
    public static Hit cast(final Level level, final BlockPos pos, final Direction facing, final Options options, @Nullable final LidarDebug.Trace trace) {
        // collectEntities is false because cast gathers its own entities near the single segment
        // below.
        final Scene scene = new Scene(level, pos, facing, options, trace, false);
        final Vector3d direction = scene.toWorld(scene.center());
        Hit wall = scene.blocks(direction, options.range());
        Hit best = scene.accept(wall);

        if (options.anyEntities()) {
            final Vec3 start = scene.startVec();
            final Vec3 end = start.add(direction.x * options.range(), direction.y * options.range(), direction.z * options.range());
            double limit = wall != null ? wall.distance() : options.range();
            // Searches only the segment's bounding box grown by one block, so the entity list
            // stays small.
            for (final Target target : targets(level, new AABB(start, end).inflate(1.0), options)) {
                final Optional<Vec3> point = target.box().clip(start, end);
                if (point.isEmpty()) continue;
                final double distance = start.distanceTo(point.get());
                if (distance < limit) {
                    limit = distance;
                    best = new Hit(distance, point.get(), null, null, target.info(), null, false);
                }
            }
            // Logs once, for the final entity hit only.
            if (best != null && best.entity() != null) scene.log(best.position(), LidarDebug.ENTITY);
        }
        return best;
    }

    /**
     * Block rays run only when options.blocks() is set; the entity and sub-level task always runs.
     * allOf waits for every part, then the maps are merged through keepNearest, so each block,
     * entity or sub-level appears once at its nearest distance. If any part throws, the returned
     * future completes exceptionally.
     */
    public static CompletableFuture<List<Hit>> scan(final Level level, final BlockPos pos, final Direction facing, final Options options,
                                                    final double spreadRadians, final int rays, @Nullable final LidarDebug.Trace trace) {
        final Scene scene = new Scene(level, pos, facing, options, trace, true);
        final List<CompletableFuture<Map<Object, Hit>>> parts = new ArrayList<>();
        if (options.blocks()) {
            for (int from = 0; from < rays; from += RAYS_PER_TASK) {
                // Copies the loop bounds into finals for the lambda; each slice still passes the
                // full ray count so spiral positions match a single-task run.
                final int first = from;
                final int last = Math.min(rays, from + RAYS_PER_TASK);
                parts.add(CompletableFuture.supplyAsync(() -> scene.sample(spreadRadians, rays, first, last), POOL));
            }
        }
        parts.add(CompletableFuture.supplyAsync(() -> scene.targets(spreadRadians), POOL));
        // join cannot block here because allOf has already completed every part.
        return CompletableFuture.allOf(parts.toArray(CompletableFuture[]::new)).thenApply(done -> {
            final Map<Object, Hit> nearest = new HashMap<>();
            for (final CompletableFuture<Map<Object, Hit>> part : parts) {
                for (final Hit hit : part.join().values()) {
                    keepNearest(nearest, hit);
                }
            }
            final List<Hit> hits = new ArrayList<>(nearest.values());
            hits.sort(Comparator.comparingDouble(Hit::distance));
            return hits;
        });
    }

    /**
     * Returns the unit direction to target only if it is within range and inside the cone, meaning
     * its dot product with axis is at least cosSpread. For example, with a 30 degree spread (cos
     * 0.866), a target 45 degrees off axis (dot 0.707) gives null. Near-zero distances are
     * rejected before the division.
     */
    @Nullable
    private static Vector3d aimAt(final Vec3 start, final Vec3 target, final Vector3d axis, final double cosSpread, final double range) {
        final Vector3d direction = new Vector3d(target.x - start.x, target.y - start.y, target.z - start.z);
        final double distance = direction.length();
        if (distance < 1.0e-6 || distance > range) return null;
        direction.div(distance);
        return direction.dot(axis) >= cosSpread ? direction : null;
    }

    /** Nine points across a sub-level's bounding box: the centre plus its eight quarter-corners. */
    private static List<Vec3> shipSamples(final BoundingBox3dc box) {
        // The offsets are quarter extents, so corner samples sit halfway between the centre and
        // each face. For example, a box spanning x 0..8 gives samples at x 2, 4 and 6.
        final double cx = (box.minX() + box.maxX()) / 2.0;
        final double cy = (box.minY() + box.maxY()) / 2.0;
        final double cz = (box.minZ() + box.maxZ()) / 2.0;
        final double hx = (box.maxX() - box.minX()) / 4.0;
        final double hy = (box.maxY() - box.minY()) / 4.0;
        final double hz = (box.maxZ() - box.minZ()) / 4.0;
        final List<Vec3> samples = new ArrayList<>(9);
        samples.add(new Vec3(cx, cy, cz));
        // Bits 0, 1 and 2 of i choose the sign on x, y and z, covering all eight combinations.
        for (int i = 0; i < 8; i++) {
            samples.add(new Vec3(cx + ((i & 1) == 0 ? -hx : hx), cy + ((i & 2) == 0 ? -hy : hy), cz + ((i & 4) == 0 ? -hz : hz)));
        }
        return samples;
    }

    /**
     * Null hits are ignored. On equal distance the entry already stored is kept.
     */
    private static void keepNearest(final Map<Object, Hit> nearest, @Nullable final Hit hit) {
        if (hit != null) nearest.merge(hit.key(), hit, (a, b) -> a.distance() <= b.distance() ? a : b);
    }

    /**
     * box is the entity's bounding box grown by its pick radius.
     */
    private record Target(EntityInfo info, AABB box) {
    }

    /**
     * Spectators and non-pickable entities are skipped. Players are gated by options.players(),
     * and every other entity by options.entities().
     */
    private static List<Target> targets(final Level level, final AABB area, final Options options) {
        final List<Target> targets = new ArrayList<>();
        for (final Entity entity : level.getEntities((Entity) null, area, e -> !e.isSpectator() && e.isPickable()
                && (e instanceof Player ? options.players() : options.entities()))) {
            final String name = entity instanceof Player player ? player.getGameProfile().getName()
                    : (entity.hasCustomName() ? entity.getCustomName().getString() : null);
            final String kind = entity instanceof Player ? "player" : (entity instanceof LivingEntity ? "mob" : "entity");
            final EntityInfo info = new EntityInfo(entity.getUUID(), kind,
                    BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString(), entity.position(), name);
            targets.add(new Target(info, entity.getBoundingBox().inflate(entity.getPickRadius())));
        }
        return targets;
    }

    /**
     * box is the sub-level's world-space bounds. chunks are keyed by chunk coordinates in the
     * sub-level's local space, which walk uses after transforming the ray.
     */
    private record Ship(SubLevel subLevel, Pose3dc pose, BoundingBox3dc box, Long2ObjectOpenHashMap<LevelChunk> chunks) {
    }

    /**
     * Built once per cast or scan. Only shapes is written after the constructor, and it is a
     * ConcurrentHashMap because several pool tasks may fill it at once; the other collections are
     * only read by the tasks.
     */
    private static final class Scene {
        final BlockPos self;
        final Options options;
        final Vector3d normal;
        @Nullable
        final Pose3dc ownPose;
        @Nullable
        final Ship own;
        final Vector3d start;
        final Long2ObjectOpenHashMap<LevelChunk> worldChunks = new Long2ObjectOpenHashMap<>();
        final List<Ship> ships = new ArrayList<>();
        final List<Target> entities;
        final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();
        /**
         * Build-height bounds; walk treats cells outside them as empty and stops once the ray
         * heads further out.
         */
        final int minY, maxY;
        @Nullable
        final LidarDebug.Trace trace;

        Scene(final Level level, final BlockPos pos, final Direction facing, final Options options,
              @Nullable final LidarDebug.Trace trace, final boolean collectEntities) {
            this.self = pos;
            this.options = options;
            this.trace = trace;
            this.normal = LidarRaycast.normal(facing);
            this.minY = level.getMinBuildHeight();
            this.maxY = level.getMaxBuildHeight();

            final SubLevel ownLevel = Sable.HELPER.getContaining(level, pos);
            // A Pose3d copy of the logical pose, so every ray in this Scene uses one pose. When no
            // sub-level contains the sensor, it stays null and everything is world space.
            this.ownPose = ownLevel != null ? new Pose3d(ownLevel.logicalPose()) : null;
            // The block centre is shifted by SENSOR_FACE_OFFSET along the normal in local space,
            // then moved into world space by the own pose.
            final Vector3d origin = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                    .fma(SENSOR_FACE_OFFSET, this.normal);
            this.start = this.ownPose != null ? this.ownPose.transformPosition(origin, new Vector3d()) : origin;

            final double r = options.range();
            // Cube of side twice the range around start. World chunks covering it are only taken
            // if already loaded (load=false uses getChunkNow).
            final BoundingBox3d area = new BoundingBox3d(this.start.x - r, this.start.y - r, this.start.z - r,
                    this.start.x + r, this.start.y + r, this.start.z + r);
            addChunks(level, this.worldChunks, area, false, 0);

            // Sub-levels earlier in the iteration can use up the whole budget, leaving later ones
            // with no chunks.
            int budget = MAX_PLOT_CHUNKS;
            Ship ownShip = null;
            for (final SubLevel ship : Sable.HELPER.getAllIntersecting(level, area)) {
                final boolean mine = ship == ownLevel;
                // Removed sub-levels are skipped, and so is the sensor's own sub-level unless
                // ownShip is set.
                if ((ship.isRemoved()) || (mine && !options.ownShip())) continue;
                final Pose3dc pose = mine ? this.ownPose : new Pose3d(ship.logicalPose());
                final BoundingBox3d box = new BoundingBox3d(ship.boundingBox());
                final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
                // Intersection of the sub-level bounds with the search cube. When it is empty on
                // any axis, no chunks are gathered, but the snapshot is still added; its walks
                // then end at the first missing chunk with no hit.
                final BoundingBox3d near = new BoundingBox3d(
                        Math.max(box.minX(), area.minX()), Math.max(box.minY(), area.minY()), Math.max(box.minZ(), area.minZ()),
                        Math.min(box.maxX(), area.maxX()), Math.min(box.maxY(), area.maxY()), Math.min(box.maxZ(), area.maxZ()));
                if (near.minX() <= near.maxX() && near.minY() <= near.maxY() && near.minZ() <= near.maxZ() && budget > 0) {
                    // transformInverse maps the world-space overlap into local coordinates.
                    // Missing chunks there may be loaded with getChunk, up to the remaining
                    // budget.
                    budget -= addChunks(level, chunks, near.transformInverse(pose), true, budget);
                }
                final Ship snapshot = new Ship(ship, pose, box, chunks);
                this.ships.add(snapshot);
                if (mine) ownShip = snapshot;
            }
            this.own = ownShip;

            // Only scan asks for entities; cast passes false and searches along its segment
            // instead.
            this.entities = collectEntities && options.anyEntities()
                    ? LidarRaycast.targets(level, new AABB(this.start.x - r, this.start.y - r, this.start.z - r,
                    this.start.x + r, this.start.y + r, this.start.z + r), options)
                    : List.of();
        }

        /**
         * The arithmetic shift is floor division by 16 (17 → 1, -1 → -1). The limit only applies
         * when loading, and the return value is the number of chunks stored.
         */
        private static int addChunks(final Level level, final Long2ObjectOpenHashMap<LevelChunk> chunks,
                                     final BoundingBox3dc box, final boolean load, final int limit) {
            int added = 0;
            final int minX = (int) Math.floor(box.minX()) >> 4;
            final int maxX = (int) Math.floor(box.maxX()) >> 4;
            final int minZ = (int) Math.floor(box.minZ()) >> 4;
            final int maxZ = (int) Math.floor(box.maxZ()) >> 4;
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (load && added >= limit) return added;
                    LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                    if (chunk == null && load) chunk = level.getChunk(x, z);
                    if (chunk != null) {
                        chunks.put(ChunkPos.asLong(x, z), chunk);
                        added++;
                    }
                }
            }
            return added;
        }

        Vector3d center() {
            // Normalises the requested direction; otherwise uses a copy of the facing normal. The
            // result is still in the sensor's local frame.
            return this.options.direction() != null ? new Vector3d(this.options.direction()).normalize() : new Vector3d(this.normal);
        }

        Vector3d toWorld(final Vector3dc local) {
            // Renormalises after transformNormal so later ray parameters stay in world distance
            // units.
            final Vector3d world = this.ownPose != null ? this.ownPose.transformNormal(local, new Vector3d()) : new Vector3d(local);
            return world.normalize();
        }

        Vec3 startVec() {
            return new Vec3(this.start.x, this.start.y, this.start.z);
        }

        /**
         * Places ray i on a spherical cap with cos = 1 - (i+0.5)/rays × capHeight, so each ray
         * covers an equal area. For example, 4 rays with a 90 degree spread (capHeight 1) give
         * cosines 0.875, 0.625, 0.375 and 0.125.
         */
        Map<Object, Hit> sample(final double spreadRadians, final int rays, final int first, final int last) {
            final Vector3d center = this.center();
            // Picks a helper axis far from the centre direction so the cross product does not
            // collapse near vertical aims.
            final Vector3d helper = Math.abs(center.y) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
            final Vector3d side1 = center.cross(helper, new Vector3d()).normalize();
            // side1 and side2 complete an orthonormal basis around center for placing azimuths.
            final Vector3d side2 = center.cross(side1, new Vector3d()).normalize();
            final double capHeight = 1.0 - Math.cos(spreadRadians);
            final Map<Object, Hit> nearest = new HashMap<>();

            for (int i = first; i < last; i++) {
                final double cos = 1.0 - (i + 0.5) / rays * capHeight;
                final double sin = Math.sqrt(Math.max(0.0, 1.0 - cos * cos));
                final double azimuth = i * GOLDEN_ANGLE;
                final Vector3d local = new Vector3d(center).mul(cos)
                        .fma(sin * Math.cos(azimuth), side1)
                        .fma(sin * Math.sin(azimuth), side2);
                keepNearest(nearest, this.accept(this.blocks(this.toWorld(local), this.options.range())));
            }
            return nearest;
        }

        /**
         * Each entity is tried at its centre, just below its top and just above its bottom; the
         * first sample in the cone with a clear line of sight becomes the hit.
         */
        Map<Object, Hit> targets(final double spreadRadians) {
            final Map<Object, Hit> nearest = new HashMap<>();
            final Vector3d axis = this.toWorld(this.center());
            final double cosSpread = Math.cos(spreadRadians);
            final Vec3 start = this.startVec();

            for (final Target target : this.entities) {
                final AABB box = target.box();
                final Vec3 middle = box.getCenter();
                for (final Vec3 sample : List.of(middle, new Vec3(middle.x, box.maxY - 0.1, middle.z), new Vec3(middle.x, box.minY + 0.1, middle.z))) {
                    final Vector3d direction = aimAt(start, sample, axis, cosSpread, this.options.range());
                    if (direction == null) continue;
                    // A sensor inside the box gives distance zero. Otherwise the box is clipped
                    // toward the sample, falling back to the sample itself if the clip misses.
                    final Vec3 point = box.contains(start) ? start : box.clip(start, sample).orElse(sample);
                    final double distance = start.distanceTo(point);
                    // Any raw block or sub-level hit shorter than the entity distance blocks this
                    // sample, whatever accept would say.
                    if (this.blocks(direction, distance) != null) continue;
                    this.log(point, LidarDebug.ENTITY);
                    keepNearest(nearest, new Hit(distance, point, null, null, target.info(), null, false));
                    break;
                }
            }

            // With block rays off, sub-levels are found by aiming at nine samples and tracing past
            // each one by the box diagonal, so the ray can cross the whole sub-level. The hit only
            // counts if the first thing struck belongs to that same sub-level.
            if (!this.options.blocks() && this.options.subLevels()) {
                for (final Ship ship : this.ships) {
                    if (ship == this.own) continue;
                    final BoundingBox3dc box = ship.box();
                    final double reach = Math.sqrt(Math.pow(box.maxX() - box.minX(), 2)
                            + Math.pow(box.maxY() - box.minY(), 2) + Math.pow(box.maxZ() - box.minZ(), 2));
                    for (final Vec3 sample : shipSamples(box)) {
                        final Vector3d direction = aimAt(start, sample, axis, cosSpread, this.options.range());
                        if (direction == null) continue;
                        final Hit hit = this.blocks(direction, Math.min(this.options.range(), start.distanceTo(sample) + reach));
                        if (hit != null && hit.subLevel() == ship.subLevel()) {
                            keepNearest(nearest, hit.asShip());
                            break;
                        }
                    }
                }
            }
            return nearest;
        }

        /**
         * Walks world space first, then each sub-level whose bounds the ray enters before the
         * current best. The limit shrinks as best improves, so farther sub-levels are skipped.
         */
        @Nullable
        Hit blocks(final Vector3d direction, final double range) {
            Hit best = this.walk(null, this.start, direction, 1.0, 0.0, range);
            for (final Ship ship : this.ships) {
                final double limit = best != null ? best.distance() : range;
                final double[] span = slab(ship.box(), this.start, direction, limit);
                if (span == null) continue;
                final Pose3dc pose = ship.pose();
                final Vector3d entry = new Vector3d(direction).mul(span[0]).add(this.start);
                // The walk restarts at the box entry point in local coordinates; offset span[0]
                // adds back the world distance already travelled.
                final Vector3d origin = pose.transformPositionInverse(entry, new Vector3d());
                final Vector3d localDirection = pose.transformNormalInverse(direction, new Vector3d());
                // scale is the local length of one world unit along the ray. The local walk limit
                // is the world span times scale, and hit divides by scale to return world
                // distance.
                final double scale = localDirection.length();
                if (scale < 1.0e-12) continue;
                localDirection.div(scale);
                final Hit hit = this.walk(ship, origin, localDirection, scale, span[0], (span[1] - span[0]) * scale);
                if (hit != null && (best == null || hit.distance() < best.distance())) best = hit;
            }
            // One trace segment per ray, tagged as miss, sub-level or world block.
            if (this.trace != null) {
                final double length = best != null ? best.distance() : range;
                this.trace.add(this.startVec(), this.start.x + direction.x * length, this.start.y + direction.y * length,
                        this.start.z + direction.z * length, best == null ? LidarDebug.MISS : (best.subLevel() != null ? LidarDebug.SHIP : LidarDebug.BLOCK));
            }
            return best;
        }

        /**
         * Entity hits (null state) pass unchanged. Hits on the own sub-level count as not other.
         * Other sub-levels are dropped if subLevels is off, and with blocks off they become ship
         * hits while everything else is dropped. Then fluid, exclude and include filters apply in
         * that order.
         */
        @Nullable
        Hit accept(@Nullable final Hit hit) {
            if (hit == null || hit.state() == null) return hit;
            final boolean other = hit.subLevel() != null && (this.own == null || hit.subLevel() != this.own.subLevel());
            if (other && !this.options.subLevels()) return null;
            if (!this.options.blocks()) return other ? hit.asShip() : null;
            if (!this.options.fluids() && hit.state().getBlock() instanceof LiquidBlock) return null;
            if (this.options.exclude() != null && this.options.exclude().test(hit.state())) return null;
            if (this.options.include() != null && !this.options.include().test(hit.state())) return null;
            return hit;
        }

        void log(final Vec3 point, final byte kind) {
            if (this.trace != null) this.trace.add(this.startVec(), point.x, point.y, point.z, kind);
        }

        /**
         * Grid traversal: t is the distance along unit direction d, nx/ny/nz hold the t of the
         * next cell boundary on each axis, and dx/dy/dz hold the t per cell. For example, o.x=2.3
         * with d.x=0.5 gives sx=1, nx=1.4 and dx=2.
         */
        @Nullable
        private Hit walk(@Nullable final Ship space, final Vector3d o, final Vector3d d,
                         final double scale, final double offset, final double tMax) {
            int x = (int) Math.floor(o.x);
            int y = (int) Math.floor(o.y);
            int z = (int) Math.floor(o.z);
            final int sx = (int) Math.signum(d.x);
            final int sy = (int) Math.signum(d.y);
            final int sz = (int) Math.signum(d.z);
            final double dx = sx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d.x);
            final double dy = sy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d.y);
            final double dz = sz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d.z);
            double nx = sx == 0 ? Double.POSITIVE_INFINITY : ((sx > 0 ? x + 1 : x) - o.x) / d.x;
            double ny = sy == 0 ? Double.POSITIVE_INFINITY : ((sy > 0 ? y + 1 : y) - o.y) / d.y;
            double nz = sz == 0 ? Double.POSITIVE_INFINITY : ((sz > 0 ? z + 1 : z) - o.z) / d.z;

            // The sensor's own block is skipped only in the space that holds it; with no own
            // sub-level, both sides are null, so the world walk skips it.
            final boolean ownSpace = space == this.own;
            final Long2ObjectOpenHashMap<LevelChunk> chunks = space != null ? space.chunks() : this.worldChunks;
            LevelChunk chunk = null;
            int chunkX = Integer.MIN_VALUE;
            int chunkZ = Integer.MIN_VALUE;

            double t = 0.0;
            while (t <= tMax) {
                if (y >= this.minY && y < this.maxY) {
                    // The chunk is looked up again only when x or z crosses a 16-block boundary;
                    // the MIN_VALUE start forces the first lookup.
                    if ((x >> 4) != chunkX || (z >> 4) != chunkZ) {
                        chunkX = x >> 4;
                        chunkZ = z >> 4;
                        chunk = chunks.get(ChunkPos.asLong(chunkX, chunkZ));
                        // Chunk not in the snapshot: end the walk with no hit.
                        if (chunk == null) return null;
                    }
                    final BlockState state = read(chunk, x, y, z);
                    if (!state.isAir() && !(ownSpace && x == this.self.getX() && y == this.self.getY() && z == this.self.getZ())) {
                        final VoxelShape shape = this.shape(state);
                        if (!shape.isEmpty()) {
                            final BlockPos pos = new BlockPos(x, y, z);
                            final Vec3 from = new Vec3(o.x + d.x * t, o.y + d.y * t, o.z + d.z * t);
                            // Without precise clipping, the hit is the point where the ray entered
                            // the cell. With it, the shape is clipped out to tMax, and a miss lets
                            // the walk continue.
                            if (!this.options.precise()) return hit(space, o, scale, offset, from, pos, state);
                            final Vec3 to = new Vec3(o.x + d.x * tMax, o.y + d.y * tMax, o.z + d.z * tMax);
                            final BlockHitResult result = shape.clip(from, to, pos);
                            if (result != null) return hit(space, o, scale, offset, result.getLocation(), pos, state);
                        }
                    }
                } else if (y < this.minY ? sy <= 0 : sy >= 0) {
                    return null;
                }

                // Advances along the axis whose boundary comes first; ties fall through to y, then
                // z.
                if (nx < ny && nx < nz) {
                    x += sx;
                    t = nx;
                    nx += dx;
                } else if (ny < nz) {
                    y += sy;
                    t = ny;
                    ny += dy;
                } else {
                    z += sz;
                    t = nz;
                    nz += dz;
                }
            }
            return null;
        }

        private static BlockState read(final LevelChunk chunk, final int x, final int y, final int z) {
            try {
                // Coordinates are masked to 0..15 inside the section. Any runtime exception, such
                // as an out-of-range section index, reads as air.
                final LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
                return section.hasOnlyAir() ? AIR : section.getBlockState(x & 15, y & 15, z & 15);
            } catch (final RuntimeException e) {
                return AIR;
            }
        }

        private Hit hit(@Nullable final Ship space, final Vector3d o, final double scale, final double offset,
                        final Vec3 local, final BlockPos pos, final BlockState state) {
            // Distance is offset plus the local distance divided by scale. Position is moved back
            // into world space for sub-level hits, while pos stays local.
            final double distance = offset + local.distanceTo(new Vec3(o.x, o.y, o.z)) / scale;
            Vec3 position = local;
            if (space != null) {
                final Vector3d world = space.pose().transformPosition(new Vector3d(local.x, local.y, local.z), new Vector3d());
                position = new Vec3(world.x, world.y, world.z);
            }
            return new Hit(distance, position, pos, state, null, space != null ? space.subLevel() : null, false);
        }

        private VoxelShape shape(final BlockState state) {
            // One shape per block state, shared by every task using this Scene.
            return this.shapes.computeIfAbsent(state, this::computeShape);
        }

        private VoxelShape computeShape(final BlockState state) {
            // With seeThrough off, non-occluding blocks get an empty shape and are never hit.
            if (!this.options.seeThrough() && !state.canOcclude()) return Shapes.empty();
            final FluidState fluid = state.getFluidState();
            // Lava is always solid to the sensor; other fluids only when fluids is set. The box
            // height follows the fluid's own height in pixels, at least one pixel.
            final VoxelShape fluidShape = fluid.isEmpty() || !(this.options.fluids() || fluid.is(FluidTags.LAVA)) ? Shapes.empty()
                    : Block.box(0, 0, 0, 16, Math.max(1.0f, fluid.getOwnHeight() * 16.0f), 16);
            // Liquid blocks use only the fluid box. Other blocks union their shape with it, which
            // covers waterlogged blocks.
            if (state.getBlock() instanceof LiquidBlock) return fluidShape;
            // Shapes come from an empty getter at the origin, so neighbour-dependent shapes see no
            // neighbours.
            final VoxelShape shape = this.options.nonSolid()
                    ? state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
                    : state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            return fluidShape.isEmpty() ? shape : Shapes.or(shape, fluidShape);
        }

        @Nullable
        private static double[] slab(final BoundingBox3dc box, final Vector3d o, final Vector3d d, final double tMax) {
            double t0 = 0.0;
            double t1 = tMax;
            final double[] min = {box.minX(), box.minY(), box.minZ()};
            final double[] max = {box.maxX(), box.maxY(), box.maxZ()};
            final double[] origin = {o.x, o.y, o.z};
            final double[] dir = {d.x, d.y, d.z};
            for (int i = 0; i < 3; i++) {
                if (Math.abs(dir[i]) < 1.0e-12) {
                    if (origin[i] < min[i] || origin[i] > max[i]) return null;
                    continue;
                }
                final double a = (min[i] - origin[i]) / dir[i];
                final double b = (max[i] - origin[i]) / dir[i];
                t0 = Math.max(t0, Math.min(a, b));
                t1 = Math.min(t1, Math.max(a, b));
                if (t0 > t1) return null;
            }
            return new double[]{t0, t1};
        }
    }
}
