/*
 * Stores at most one hush kit per thruster block and lowers that thruster's sound volume whenever
 * a kit sits in it or in any other member of the same multiblock. Players add a kit by using it on
 * the block and take the installed kit back with an empty hand. Only the server changes the
 * one-slot inventory, then calls notifyUpdate so that write/read carry the change to clients. Both
 * getVolumeMultiplier and handleInteraction rely on findInstalled, which scans the controller's
 * width-sized cube. On the server, destroy drops the stored kit into the world.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

public class SoundMufflerBehaviour extends BlockEntityBehaviour {

    /**
     * Key that get(be, TYPE) uses to find this behaviour on a block entity; callers treat a null
     * result as "no muffler support".
     */
    public static final BehaviourType<SoundMufflerBehaviour> TYPE = new BehaviourType<>();

    /**
     * Returned by getVolumeMultiplier when a kit is found anywhere in the multiblock, otherwise
     * the multiplier is 1.
     */
    public static final float MUFFLED_VOLUME = 0.3f;

    /**
     * One slot, limit 1, accepting only the hush kit; handleInteraction, read, clearContent and
     * destroy go through setStackInSlot directly rather than insertItem.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return stack.is(PropulsionItems.HUSH_KIT.get());
        }

        // Automation can neither insert nor extract; the kit is only changed by player interaction
        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }
    };

    public SoundMufflerBehaviour(SmartBlockEntity blockEntity) {
        super(blockEntity);
    }

    /**
     * Insert and extract on the returned handler are no-ops, so only setStackInSlot changes what
     * it holds.
     */
    public IItemHandlerModifiable getItemHandler() {
        return this.inventory;
    }

    /**
     * Resolves multiblock members through SimulatedThrustAdapter.getBlockEntitySafe on the block
     * entity's own level; the package-private overload takes the lookup as a parameter instead.
     */
    public static float getVolumeMultiplier(BlockEntity be) {
        return getVolumeMultiplier(be, pos -> SimulatedThrustAdapter.getBlockEntitySafe(be.getLevel(), pos));
    }

    static float getVolumeMultiplier(BlockEntity be, Function<BlockPos, BlockEntity> memberLookup) {
        SoundMufflerBehaviour behaviour = get(be, TYPE);
        if (behaviour == null)
            return 1f;
        return behaviour.findInstalled(memberLookup) != null ? MUFFLED_VOLUME : 1f;
    }

    public static boolean handleInteraction(BlockEntity be, Player player, InteractionHand hand) {
        SoundMufflerBehaviour behaviour = get(be, TYPE);
        if (behaviour == null)
            return false;
        // Spectators and players who may not build are refused before the held item is looked at,
        // so nothing is consumed.
        if (player.isSpectator() || !player.mayBuild())
            return false;

        ItemStack held = player.getItemInHand(hand);
        // Looked up before the insert branch so that an empty-hand click can remove a kit held by
        // another block of the multiblock.
        SoundMufflerBehaviour installed = behaviour.findInstalled();

        if (held.is(PropulsionItems.HUSH_KIT.get())) {
            // Only this block's own slot is checked, so a kit can go here even if another member
            // already holds one; a full slot changes nothing but still returns true, consuming the
            // click on both sides.
            if (!behaviour.getWorld().isClientSide && behaviour.inventory.getStackInSlot(0).isEmpty()) {
                // A single-item copy is stored before the held stack shrinks; creative players
                // keep their kit.
                behaviour.inventory.setStackInSlot(0, held.copyWithCount(1));
                if (!player.isCreative())
                    held.shrink(1);
                behaviour.blockEntity.notifyUpdate();
            }
            return true;
        }

        if (held.isEmpty() && installed != null) {
            if (!behaviour.getWorld().isClientSide) {
                // The kit comes out of the block that holds it, which may differ from the clicked
                // one, so that block is the one updated.
                ItemStack removed = installed.inventory.getStackInSlot(0);
                installed.inventory.setStackInSlot(0, ItemStack.EMPTY);
                installed.blockEntity.notifyUpdate();
                player.getInventory().placeItemBackInInventory(removed);
            }
            return true;
        }

        // Any other held item falls through so the caller can try the next interaction.
        return false;
    }

    private SoundMufflerBehaviour findInstalled() {
        return findInstalled(pos -> SimulatedThrustAdapter.getBlockEntitySafe(this.getWorld(), pos));
    }

    // Returns this behaviour if it holds a kit, otherwise searches the other members of the multiblock
    private SoundMufflerBehaviour findInstalled(Function<BlockPos, BlockEntity> memberLookup) {
        if (!this.inventory.getStackInSlot(0).isEmpty())
            return this;

        // A single-block thruster only ever reports its own slot.
        if (!(this.blockEntity instanceof AbstractThrusterBlockEntity thruster) || !thruster.isMultiblock())
            return null;
        AbstractThrusterBlockEntity controller = thruster.getControllerBE();
        // With no resolvable controller there is no region to scan.
        if (controller == null)
            return null;

        BlockPos controllerPos = controller.getBlockPos();
        int width = controller.width;
        for (BlockPos pos : BlockPos.betweenClosed(
                controllerPos,
                controllerPos.offset(width - 1, width - 1, width - 1))) {
            BlockEntity member = memberLookup.apply(pos);
            if (!(member instanceof AbstractThrusterBlockEntity memberThruster)
                    || memberThruster.getControllerBE() != controller)
                continue;
            SoundMufflerBehaviour behaviour = get(member, TYPE);
            if (behaviour != null && !behaviour.inventory.getStackInSlot(0).isEmpty())
                return behaviour;
        }
        return null;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // The same key is written for saves and client packets.
        nbt.put("SoundMuffler", this.inventory.serializeNBT(registries));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        // A tag without the key empties the slot, so the block cannot keep a kit that the tag no
        // longer records.
        if (nbt.contains("SoundMuffler"))
            this.inventory.deserializeNBT(registries, nbt.getCompound("SoundMuffler"));
        else
            this.inventory.setStackInSlot(0, ItemStack.EMPTY);
    }

    /**
     * Empties the slot without dropping anything, unlike destroy.
     */
    public void clearContent() {
        this.inventory.setStackInSlot(0, ItemStack.EMPTY);
    }

    @Override
    public void destroy() {
        // Only the server spawns the drop; the slot is emptied first so the behaviour no longer
        // holds the kit it drops.
        if (this.getWorld() == null || this.getWorld().isClientSide)
            return;
        ItemStack stack = this.inventory.getStackInSlot(0);
        this.inventory.setStackInSlot(0, ItemStack.EMPTY);
        Block.popResource(this.getWorld(), this.getPos(), stack);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
