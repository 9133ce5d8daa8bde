/*
 * Lets a thruster block entity hold one vector core item, which is installed and removed by hand,
 * reports whether thrust is active, and wears down as thrust is produced. A thruster multiblock
 * shares one core: findInstalled checks the block itself and then scans its controller's cube for
 * any member of the same controller that holds a core. Each server tick, the behaviour holding the
 * core turns its source's thrust into fractional wear and applies whole points as item damage. A
 * static generation counter, bumped on core changes, invalidates the per-tick cache behind
 * isActiveCached.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.content.propulsion_core.VectorCoreState;
import dev.dorbeno.propulsionsimulated.content.thruster.rcs_thruster.RcsThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

public class PropulsionCoreBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<PropulsionCoreBehaviour> TYPE = new BehaviourType<>();

    /**
     * A single slot that holds at most one vector core. insertItem and extractItem refuse every
     * request, so the slot changes only through setStackInSlot in this class, which fires
     * onContentsChanged.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public int getSlotLimit(final int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(final int slot, final ItemStack stack) {
            return stack.is(PropulsionItems.VECTOR_CORE.get());
        }

        @Override
        public ItemStack insertItem(final int slot, final ItemStack stack, final boolean simulate) {
            return stack;
        }

        @Override
        public ItemStack extractItem(final int slot, final int amount, final boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        protected void onContentsChanged(final int slot) {
            invalidateActiveCache();
        }
    };

    /**
     * Shared by all instances, so a change to any core invalidates every cached activity state at
     * once. This matters for multiblock members whose core sits in another block.
     */
    private static final AtomicInteger STATE_GENERATION = new AtomicInteger();
    /**
     * Fractional damage not yet applied to the core; it is saved and loaded with the block.
     */
    private double wear;
    /**
     * Starting at Long.MIN_VALUE means the first isActiveCached call never matches a real game
     * time and always computes.
     */
    private long activeCacheTime = Long.MIN_VALUE;
    private int activeCacheGeneration;
    private boolean activeCacheValue;

    public PropulsionCoreBehaviour(final SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.getWorld() instanceof ServerLevel level)) {
            return;
        }
        final ItemStack core = this.inventory.getStackInSlot(0);
        if (core.isEmpty()) {
            return;
        }
        if (VectorCoreState.syncDepleted(core, level.getGameTime())) {
            invalidateActiveCache();
            this.blockEntity.notifyUpdate();
        }
        if (!VectorCoreState.isWorking(core)) {
            return;
        }

        BlockEntity source = this.blockEntity;
        // For a multiblock, thrust is read from the controller. The findInstalled check then lets
        // only the behaviour holding the core found for that controller apply wear, even if
        // several members hold cores.
        if (this.blockEntity instanceof final AbstractThrusterBlockEntity thruster && thruster.isMultiblock()) {
            source = thruster.getControllerBE();
        }
        if (source == null || findInstalled(source) != this) {
            return;
        }

        final double thrustPn = producedThrustPn(source);
        if (thrustPn <= 0D) {
            return;
        }

        // Wear per tick is (thrust / configured core output)^0.7 / 20. At exactly the configured
        // output this adds 1 per second; at a quarter of it, 0.25^0.7 ≈ 0.38 per second.
        this.wear += Math.pow(thrustPn / PropulsionConfig.VECTOR_CORE_OUTPUT_PN.get(), 0.7D) / 20D;
        // Only whole points are applied and the rest stays in wear, so 1.3 applies 1 and keeps
        // 0.3. setChanged runs before the early return, so fractional wear is saved even on ticks
        // with no damage.
        final int damage = (int) this.wear;
        this.blockEntity.setChanged();
        if (damage <= 0) {
            return;
        }

        this.wear -= damage;
        // Damages the core with no player and an empty break callback, then invalidates the cache
        // so activity is recomputed.
        core.hurtAndBreak(damage, level, null, item -> {
        });
        invalidateActiveCache();
    }

    private static void invalidateActiveCache() {
        STATE_GENERATION.incrementAndGet();
    }

    private static double producedThrustPn(final BlockEntity source) {
        if (source instanceof final RcsThrusterBlockEntity rcs) {
            return rcs.currentThrust();
        }

        if (source instanceof final AbstractThrusterBlockEntity thruster && thruster.canApplyThrust()) {
            // Divides thruster units by getThrustUnitsPerPn to get Pn, the unit the RCS value and
            // the config output use. Other blocks, and thrusters that cannot apply thrust, count
            // as 0 and cause no wear.
            return thruster.getCurrentThrust() / thruster.getThrustUnitsPerPn();
        }

        return 0D;
    }

    public IItemHandlerModifiable getItemHandler() {
        return this.inventory;
    }

    public static boolean isInstalled(final BlockEntity blockEntity) {
        return findInstalled(blockEntity) != null;
    }

    public static boolean isActive(final BlockEntity blockEntity) {
        final PropulsionCoreBehaviour behaviour = findInstalled(blockEntity);
        return behaviour != null && VectorCoreState.isWorking(behaviour.inventory.getStackInSlot(0));
    }

    /**
     * It looks up the queried block's own behaviour rather than findInstalled, so each member
     * caches separately. On the server thread the value is computed at most once per game tick, or
     * again when the generation changes. Client-side calls, off-thread calls, and blocks without
     * the behaviour call isActive every time.
     */
    public static boolean isActiveCached(final BlockEntity blockEntity) {
        final PropulsionCoreBehaviour behaviour = get(blockEntity, TYPE);
        if (behaviour == null || !(blockEntity.getLevel() instanceof final ServerLevel level) || !level.getServer().isSameThread()) {
            return isActive(blockEntity);
        }
        final long time = level.getGameTime();
        final int generation = STATE_GENERATION.get();
        if (behaviour.activeCacheTime != time || behaviour.activeCacheGeneration != generation) {
            behaviour.activeCacheValue = isActive(blockEntity);
            behaviour.activeCacheTime = time;
            behaviour.activeCacheGeneration = generation;
        }
        return behaviour.activeCacheValue;
    }

    /**
     * Refuses when no core is found or the core is depleted. Otherwise it changes the core
     * wherever it sits in the multiblock and notifies that block's entity.
     */
    public static boolean setEnabled(final BlockEntity blockEntity, final boolean enabled) {
        final PropulsionCoreBehaviour behaviour = findInstalled(blockEntity);
        if (behaviour == null || VectorCoreState.isDepleted(behaviour.inventory.getStackInSlot(0))) {
            return false;
        }
        VectorCoreState.setEnabled(behaviour.inventory.getStackInSlot(0), enabled, behaviour.getWorld().getGameTime());
        invalidateActiveCache();
        behaviour.blockEntity.notifyUpdate();
        return true;
    }

    public static boolean toggle(final BlockEntity blockEntity) {
        // Returns the state read back after the attempt, not whether setEnabled succeeded.
        setEnabled(blockEntity, !isActive(blockEntity));
        return isActive(blockEntity);
    }

    private static PropulsionCoreBehaviour findInstalled(final BlockEntity blockEntity) {
        final PropulsionCoreBehaviour behaviour = get(blockEntity, TYPE);
        if (behaviour == null) {
            return null;
        }

        // The block's own core takes priority over any other core in its multiblock.
        if (!behaviour.inventory.getStackInSlot(0).isEmpty()) {
            return behaviour;
        }

        if (!(blockEntity instanceof final AbstractThrusterBlockEntity thruster) || !thruster.isMultiblock()) {
            return null;
        }
        final AbstractThrusterBlockEntity controller = thruster.getControllerBE();
        if (controller == null) {
            return null;
        }

        final BlockPos origin = controller.getBlockPos();
        final int size = controller.width;
        // Scans width³ positions from the controller's position, so width 2 checks 8.
        // Non-thrusters and blocks of other controllers are skipped, and the first member holding
        // a core wins.
        for (final BlockPos pos : BlockPos.betweenClosed(origin, origin.offset(size - 1, size - 1, size - 1))) {
            final BlockEntity member = SimulatedThrustAdapter.getBlockEntitySafe(blockEntity.getLevel(), pos);
            if (!(member instanceof final AbstractThrusterBlockEntity other) || other.getControllerBE() != controller) {
                continue;
            }
            final PropulsionCoreBehaviour installed = get(member, TYPE);
            if (installed != null && !installed.inventory.getStackInSlot(0).isEmpty()) {
                return installed;
            }
        }
        return null;
    }

    public static boolean handleInteraction(final BlockEntity blockEntity, final Player player, final InteractionHand hand) {
        final PropulsionCoreBehaviour behaviour = get(blockEntity, TYPE);
        if (behaviour == null || player.isSpectator() || !player.mayBuild()) {
            return false;
        }

        // An empty hand removes the core found for this block, which may sit in another member.
        // The client also returns true without changing anything.
        final ItemStack held = player.getItemInHand(hand);
        if (held.isEmpty()) {
            final PropulsionCoreBehaviour installed = findInstalled(blockEntity);
            if (installed == null) {
                return false;
            }
            if (!behaviour.getWorld().isClientSide()) {
                final ItemStack removed = installed.inventory.getStackInSlot(0);
                installed.inventory.setStackInSlot(0, ItemStack.EMPTY);
                installed.blockEntity.notifyUpdate();
                player.getInventory().placeItemBackInInventory(removed);
            }
            return true;
        }

        // A held vector core goes into this block's own slot only if no core exists anywhere in
        // its multiblock. Otherwise the interaction is still consumed and the item is kept, and
        // creative players keep the held stack.
        if (!held.is(PropulsionItems.VECTOR_CORE.get())) {
            return false;
        }
        if (!behaviour.getWorld().isClientSide()) {
            if (!isInstalled(blockEntity)) {
                behaviour.inventory.setStackInSlot(0, held.copyWithCount(1));
                if (!player.isCreative()) {
                    held.shrink(1);
                }
                behaviour.blockEntity.notifyUpdate();
            }
        }
        return true;
    }

    @Override
    public void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        final ItemStack core = this.inventory.getStackInSlot(0);
        // An empty slot writes no "PropulsionCore" key, which read treats as empty; wear is always
        // written.
        if (!core.isEmpty()) {
            tag.put("PropulsionCore", core.save(registries));
        }
        tag.putDouble("PropulsionCoreWear", this.wear);
    }

    @Override
    public void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        // Replacing the slot here also bumps the generation counter through onContentsChanged.
        this.inventory.setStackInSlot(0, tag.contains("PropulsionCore") ?
                ItemStack.parseOptional(registries, tag.getCompound("PropulsionCore")) : ItemStack.EMPTY);
        this.wear = tag.getDouble("PropulsionCoreWear");
    }

    /**
     * Empties the slot without dropping the item, unlike destroy.
     */
    public void clearContent() {
        this.inventory.setStackInSlot(0, ItemStack.EMPTY);
    }

    public void destroy() {
        // On the client, or without a level, the slot is left untouched; on the server the core is
        // dropped at the block's position.
        if (this.getWorld() == null || this.getWorld().isClientSide()) {
            return;
        }
        final ItemStack core = this.inventory.getStackInSlot(0);
        this.inventory.setStackInSlot(0, ItemStack.EMPTY);
        Block.popResource(this.getWorld(), this.getPos(), core);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
