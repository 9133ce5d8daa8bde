/*
 * Each server tick casts one ray along the block's facing, using the stored detection mask, range
 * and item filter, and turns the hit distance into a redstone strength. Neighbours are notified
 * only when that strength changes. The filter handler holds the settings' items, while
 * filterStacks and filterCache are lazily built views of it that are dropped whenever the filter
 * changes or saved data is read. raycast and scan wrap LidarRaycast between LidarDebug.start and
 * LidarDebug.send. The same entity opens LidarMenu as its MenuProvider, and canPlayerUse decides
 * whether that menu stays open.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.dorbeno.propulsionsimulated.compat.PropulsionCompatibility;
import dev.dorbeno.propulsionsimulated.compat.computercraft.CCProxy;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlockEntities;
import dev.ryanhcode.sable.Sable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class LidarBlockEntity extends SmartBlockEntity implements MenuProvider {

    /**
     * LidarMenu lays these slots out as two rows of FILTER_COLUMNS (9).
     */
    public static final int FILTER_SLOTS = 18;
    /**
     * applySettings and read both clamp range into 0..MAX_RANGE.
     */
    public static final int MAX_RANGE = 64;
    public static final int DEFAULT_RANGE = 32;

    /**
     * Assigned only when the ComputerCraft compatibility is active, and null otherwise.
     */
    public AbstractComputerBehaviour computerBehaviour;

    private int detection = LidarDetection.DEFAULTS;
    private boolean exclude;
    private boolean binary;
    private boolean inverted;
    private int range = DEFAULT_RANGE;

    /**
     * Authoritative filter items, saved under "Filter"; setFilterStack stores one-count copies.
     */
    private final ItemStackHandler filter = new ItemStackHandler(FILTER_SLOTS);
    private int signal;
    /**
     * Null means stale: filterStacks() rebuilds the list from the filter handler on next use.
     */
    private @Nullable List<FilterItemStack> filterStacks;
    /**
     * Keyed by Block identity, so every state of a block shares one cached match result until the
     * filter changes.
     */
    private final Map<Block, Boolean> filterCache = new IdentityHashMap<>();

    public LidarBlockEntity(final BlockPos pos, final BlockState state) {
        super(PropulsionBlockEntities.LIDAR_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        if (PropulsionCompatibility.CC_ACTIVE) {
            behaviours.add(computerBehaviour = CCProxy.behaviour(this));
        }
    }

    public Direction getFacing() {
        return getBlockState().getValue(LidarBlock.FACING);
    }

    /**
     * Returns null without a level; the trace is null when nobody is watching, and LidarDebug.send
     * ignores a null trace.
     */
    public @Nullable LidarRaycast.Hit raycast(final LidarRaycast.Options options) {
        if (this.level == null) {
            return null;
        }
        final LidarDebug.Trace trace = LidarDebug.start(this.level);
        final LidarRaycast.Hit hit = LidarRaycast.cast(this.level, this.worldPosition, this.getFacing(), options, trace);
        LidarDebug.send(this.level, this.worldPosition, trace);
        return hit;
    }

    /**
     * With no level, completes at once with an empty list.
     */
    public CompletableFuture<List<LidarRaycast.Hit>> scan(
        final LidarRaycast.Options options,
        final double spread,
        final int points
    ) {
        if (this.level == null) {
            return CompletableFuture.completedFuture(List.of());
        }
        // Level and position are captured so the completion callback sends the trace for the
        // values at call time, even if the scan completes later.
        final Level level = this.level;
        final BlockPos origin = this.worldPosition;
        final LidarDebug.Trace trace = LidarDebug.start(level);
        return LidarRaycast.scan(level, origin, this.getFacing(), options, spread, points, trace)
            .whenComplete((hits, err) -> LidarDebug.send(level, origin, trace));
    }

    @Override
    public void tick() {
        super.tick();
        // The signal is only computed on the server; clients receive it through the "Signal" tag.
        if (this.level == null || this.level.isClientSide) {
            return;
        }
        this.setSignal(this.computeSignal());
    }

    private int computeSignal() {
        // The lidar only casts if at least one target kind is enabled; FLUIDS, NON_SOLID,
        // SEE_THROUGH, OWN_SHIP or PRECISE alone change how it casts but never trigger a cast.
        final boolean active = LidarDetection.BLOCKS.in(this.detection)
            || LidarDetection.ENTITIES.in(this.detection)
            || LidarDetection.PLAYERS.in(this.detection)
            || LidarDetection.SHIPS.in(this.detection);
        // A range of 0 also skips the cast, giving strength 0 (15 when inverted).
        final @Nullable LidarRaycast.Hit hit =
            active && this.range > 0 ? this.raycast(this.redstoneOptions()) : null;

        final int strength;
        if (hit == null) {
            strength = 0;
        } else if (this.binary) {
            strength = 15;
        } else {
            // With range 32: a hit at 8 gives 15 - 3 = 12, at 31.9 gives 15 - 14 = 1, and at 32
            // gives 0 but is clamped to 1, so any hit stays distinguishable from no hit.
            strength = Mth.clamp(15 - (int) (15.0 * hit.distance() / this.range), 1, 15);
        }
        // For example, no hit inverted gives 15, and a strength of 12 inverted gives 3.
        return this.inverted ? 15 - strength : strength;
    }

    private LidarRaycast.Options redstoneOptions() {
        // The predicate is null when no filter items are set; exclude decides which of the two
        // filter arguments receives it, and the other gets null.
        final Predicate<BlockState> filter = this.hasFilter() ? this::matchesFilter : null;
        return new LidarRaycast.Options(
            this.range,
            null,
            LidarDetection.FLUIDS.in(this.detection),
            LidarDetection.NON_SOLID.in(this.detection),
            LidarDetection.SEE_THROUGH.in(this.detection),
            LidarDetection.ENTITIES.in(this.detection),
            LidarDetection.PLAYERS.in(this.detection),
            LidarDetection.SHIPS.in(this.detection),
            LidarDetection.OWN_SHIP.in(this.detection),
            this.exclude ? null : filter,
            this.exclude ? filter : null,
            LidarDetection.BLOCKS.in(this.detection),
            LidarDetection.PRECISE.in(this.detection)
        );
    }

    private boolean hasFilter() {
        return !this.filterStacks().isEmpty();
    }

    /**
     * Skips empty slots; the result is kept until setFilterStack or read resets the field to null.
     */
    private List<FilterItemStack> filterStacks() {
        if (this.filterStacks == null) {
            final List<FilterItemStack> stacks = new ArrayList<>();
            for (int slot = 0; slot < this.filter.getSlots(); slot++) {
                final ItemStack stack = this.filter.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    stacks.add(FilterItemStack.of(stack));
                }
            }
            this.filterStacks = stacks;
        }
        return this.filterStacks;
    }

    /**
     * Checks the block's item form and, if the state holds a fluid, a 1000-unit stack of that
     * fluid, against each filter item. A block with no item form can only match through its fluid.
     * The answer computed for the first state seen is reused for every other state of that block.
     */
    private boolean matchesFilter(final BlockState state) {
        return this.filterCache.computeIfAbsent(state.getBlock(), block -> {
            final FluidState fluidState = state.getFluidState();
            final ItemStack stack = new ItemStack(block);
            for (final FilterItemStack filterStack : this.filterStacks()) {
                if (!stack.isEmpty() && filterStack.test(this.level, stack)) {
                    return true;
                }
                if (!fluidState.isEmpty()
                    && filterStack.test(this.level, new FluidStack(fluidState.getType(), 1000))) {
                    return true;
                }
            }
            return false;
        });
    }

    private void setSignal(final int value) {
        // An unchanged value returns early, so a steady reading causes no save marking or
        // neighbour updates each tick.
        if (value == this.signal) {
            return;
        }
        this.signal = value;
        this.setChanged();
        if (this.level != null) {
            // Lets adjacent blocks re-read the new strength.
            this.level.updateNeighborsAt(this.worldPosition, this.getBlockState().getBlock());
        }
    }

    public int getSignal() {
        return this.signal;
    }

    // Settings getters.

    public int getDetection() {
        return this.detection;
    }

    public boolean isExclude() {
        return this.exclude;
    }

    public boolean isBinary() {
        return this.binary;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public ItemStack getFilterStack(final int slot) {
        return this.filter.getStackInSlot(slot);
    }

    public int getRange() {
        return this.range;
    }

    public void applySettings(
        final int detection,
        final boolean exclude,
        final boolean binary,
        final boolean inverted,
        final int range
    ) {
        // Out-of-range input is clamped, for example 100 becomes 64 and -5 becomes 0; masking with
        // ALL drops bits that belong to no LidarDetection constant.
        this.range = Mth.clamp(range, 0, MAX_RANGE);
        this.detection = detection & LidarDetection.ALL;
        this.exclude = exclude;
        this.binary = binary;
        this.inverted = inverted;
        this.notifyUpdate();
    }

    public void setFilterStack(final int slot, final ItemStack stack) {
        // An out-of-range slot or a stack equal to the current one is ignored, which keeps the
        // caches and avoids a needless update.
        if (slot < 0 || slot >= FILTER_SLOTS || ItemStack.matches(this.filter.getStackInSlot(slot), stack)) {
            return;
        }
        this.filter.setStackInSlot(slot, stack.copyWithCount(1));
        // Both derived views are invalidated so the next tick re-reads the filter.
        this.filterStacks = null;
        this.filterCache.clear();
        this.notifyUpdate();
    }

    // Persistence.

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider provider, final boolean clientPacket) {
        // The same fields are written whether or not this is a client packet, so clients also see
        // the current signal.
        super.write(tag, provider, clientPacket);
        tag.putInt("Detection", this.detection);
        tag.putBoolean("Exclude", this.exclude);
        tag.putBoolean("Binary", this.binary);
        tag.putBoolean("Inverted", this.inverted);
        tag.putInt("Range", this.range);
        tag.putInt("Signal", this.signal);
        tag.put("Filter", this.filter.serializeNBT(provider));
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider provider, final boolean clientPacket) {
        super.read(tag, provider, clientPacket);
        // A missing key falls back to DEFAULTS rather than 0, and unknown bits are masked off.
        this.detection = tag.contains("Detection") ? tag.getInt("Detection") & LidarDetection.ALL : LidarDetection.DEFAULTS;
        this.exclude = tag.getBoolean("Exclude");
        this.binary = tag.getBoolean("Binary");
        this.inverted = tag.getBoolean("Inverted");
        this.range = tag.contains("Range") ? Mth.clamp(tag.getInt("Range"), 0, MAX_RANGE) : DEFAULT_RANGE;
        // Keeps a loaded signal within redstone's 0..15 range.
        this.signal = Mth.clamp(tag.getInt("Signal"), 0, 15);
        // The final handler is refilled slot by slot rather than replaced; slots the loaded data
        // lacks become empty. Without a "Filter" tag the current items stay.
        if (tag.contains("Filter")) {
            final ItemStackHandler loaded = new ItemStackHandler(FILTER_SLOTS);
            loaded.deserializeNBT(provider, tag.getCompound("Filter"));
            for (int slot = 0; slot < FILTER_SLOTS; slot++) {
                this.filter.setStackInSlot(slot, slot < loaded.getSlots() ? loaded.getStackInSlot(slot) : ItemStack.EMPTY);
            }
        }
        // Cleared in every case, since the filter may have changed above.
        this.filterStacks = null;
        this.filterCache.clear();
    }

    // MenuProvider.

    @Override
    public Component getDisplayName() {
        return this.getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(final int id, final Inventory inv, final Player player) {
        return LidarMenu.create(id, inv, this);
    }

    /**
     * The block centre is projected out of its sub-level before comparing, so a lidar on a ship is
     * measured in world space. The 64.0 limit is squared, meaning 8 blocks. The entity must also
     * still be the one at its position.
     */
    public boolean canPlayerUse(final Player player) {
        return this.level != null
            && !this.isRemoved()
            && this.level.getBlockEntity(this.worldPosition) == this
            && player.position().distanceToSqr(
                Sable.HELPER.projectOutOfSubLevel(this.level, VecHelper.getCenterOf(this.worldPosition))
            ) <= 64.0;
    }
}
