// Stand-in for NeoForge's InvWrapper (not the real class): a vanilla container seen as an item handler.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    @Override
    public int getSlots() {
        return inv.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inv.getItem(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inv.setItem(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        int moved = Math.min(stack.getCount(), getSlotLimit(slot) - existing.getCount());
        if (moved <= 0 || !existing.isEmpty() && !ItemStack.isSameItemSameComponents(existing, stack))
            return stack;
        if (!simulate)
            inv.setItem(slot, stack.copyWithCount(existing.getCount() + moved));
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inv.getItem(slot);
        int moved = Math.min(amount, existing.getCount());
        if (moved <= 0)
            return ItemStack.EMPTY;
        if (!simulate)
            inv.setItem(slot, existing.copyWithCount(existing.getCount() - moved));
        return existing.copyWithCount(moved);
    }

    @Override
    public int getSlotLimit(int slot) {
        // Fixed at 64 here; NeoForge's InvWrapper returns the container's getMaxStackSize.
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Always true here; NeoForge asks the container's canPlaceItem.
        return true;
    }
}
