// Stand-in for NeoForge's CombinedInvWrapper (not the real class): several item handlers seen as one, their slots
// one after another.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable[] handlers;

    public CombinedInvWrapper(IItemHandlerModifiable... handlers) {
        this.handlers = handlers;
    }

    /**
     * A slot at or past the total runs off the array and throws; NeoForge's wrapper answers with
     * an empty handler instead.
     */
    private int handlerIndex(int slot) {
        int index = 0;
        while (slot >= handlers[index].getSlots())
            slot -= handlers[index++].getSlots();
        return index;
    }

    private int localSlot(int slot) {
        for (int index = 0; slot >= handlers[index].getSlots(); index++)
            slot -= handlers[index].getSlots();
        return slot;
    }

    @Override
    public int getSlots() {
        int slots = 0;
        for (IItemHandlerModifiable handler : handlers)
            slots += handler.getSlots();
        return slots;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return handlers[handlerIndex(slot)].getStackInSlot(localSlot(slot));
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        handlers[handlerIndex(slot)].setStackInSlot(localSlot(slot), stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return handlers[handlerIndex(slot)].insertItem(localSlot(slot), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return handlers[handlerIndex(slot)].extractItem(localSlot(slot), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return handlers[handlerIndex(slot)].getSlotLimit(localSlot(slot));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return handlers[handlerIndex(slot)].isItemValid(localSlot(slot), stack);
    }
}
