// Stand-in for Minecraft's Level (not the real class): block states and block entities kept in maps, ticking
// block entities, neighbour updates and redstone signals, game time, and the sounds played, recorded in order;
// entities queried by box, chunk views over the stored blocks, and rays clipped against the blocks' shapes.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    /**
     * Always null, even server-side; Minecraft's ServerLevel returns its server.
     */
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public abstract List<? extends Player> players();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Stores the block entity whatever block stands there; Minecraft's chunk drops one whose block
     * state has no block entity.
     */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity)
            old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null)
            old.setRemoved();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state)
            return false;
        if (state.isAir())
            blocks.remove(pos);
        else
            blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            old.getBlock().onRemoveHook(old, this, pos, state);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                    created.onLoad();
                }
            }
            state.getBlock().onPlaceHook(state, this, pos, old);
        } else if (blockEntity != null) {
            blockEntity.setBlockState(state);
        }
        // Only flag 1 is read; unlike Minecraft there is no build-height check, no client sync for
        // flag 2 and no neighbour shape updates.
        if ((flags & 1) != 0)
            updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always air, and moving is ignored; Minecraft leaves the fluid's own block, such as water
        // from a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Runs at once in Direction.values() order, not through Minecraft's queued updater in
        // west, east, down, up, north, south order.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, pos, false);
        }
    }

    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal; Minecraft also counts strong power conducted through a
        // solid block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values())
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        return best;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(getBlockEntity(pos), context);
    }

    public boolean addFreshEntity(Entity entity) {
        // Always appends and returns true, even for an entity already added; Minecraft's
        // ServerLevel refuses a duplicate UUID.
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** The stored entities and the players whose boxes meet the area, except one, that pass the predicate. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities)
            if (entity != except && entity.getBoundingBox().intersects(area) && predicate.test(entity))
                found.add(entity);
        for (Player player : players())
            if (player != except && !entities.contains(player) && player.getBoundingBox().intersects(area) && predicate.test(player))
                found.add(player);
        return found;
    }

    public ChunkSource getChunkSource() {
        return new ChunkSource(this);
    }

    /**
     * A new view on every call, never a cached chunk as in Minecraft.
     */
    public LevelChunk getChunk(int x, int z) {
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    /** Walks the cells from the start to the end and returns the first block or fluid shape the ray meets. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo(), d = to.subtract(from);
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double nx = sx == 0 ? Double.MAX_VALUE : ((sx > 0 ? x + 1 : x) - from.x) / d.x;
        double ny = sy == 0 ? Double.MAX_VALUE : ((sy > 0 ? y + 1 : y) - from.y) / d.y;
        double nz = sz == 0 ? Double.MAX_VALUE : ((sz > 0 ? z + 1 : z) - from.z) / d.z;
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            BlockHitResult block = context.getBlockShape(state, this, pos).clip(from, to, pos);
            BlockHitResult fluid = context.getFluidShape(state.getFluidState(), this, pos).clip(from, to, pos);
            BlockHitResult hit = block == null ? fluid : fluid == null ? block
                    : from.distanceToSqr(fluid.getLocation()) < from.distanceToSqr(block.getLocation()) ? fluid : block;
            if (hit != null)
                return hit;
            if (nx < ny && nx < nz) {
                x += sx;
                t = nx;
                nx += Math.abs(1 / d.x);
            } else if (ny < nz) {
                y += sy;
                t = ny;
                ny += Math.abs(1 / d.y);
            } else {
                z += sz;
                t = nz;
                nz += Math.abs(1 / d.z);
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    public boolean isLoaded(BlockPos pos) {
        // Minecraft returns false outside the build height or in an unloaded chunk.
        return true;
    }

    /**
     * Ignored here; Minecraft passes the event to nearby listeners.
     */
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    /**
     * Always true; Minecraft's ServerLevel refuses spawn-protected positions and those outside the
     * world border.
     */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public int getMinBuildHeight() {
        // Fixed here; Minecraft takes both limits from the dimension type.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    /** Advances game time and runs the tickers of the block entities, as one game tick does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        // Runs in HashMap order and looks the ticker up each tick, where Minecraft keeps one per
        // block entity from when it was added.
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntity.isRemoved() || !(blockEntity.getBlockState().getBlock() instanceof EntityBlock block))
                continue;
            BlockEntityTicker ticker = block.getTicker(this, blockEntity.getBlockState(), blockEntity.getType());
            if (ticker != null)
                ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only records the event; position, source, volume, pitch and the excepted player are
        // ignored, and no player hears it.
        playedSounds.add(sound);
    }
}
