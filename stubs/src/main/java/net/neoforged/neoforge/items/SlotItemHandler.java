// Stand-in for NeoForge's SlotItemHandler (not the real class): a menu slot over an item handler's slot.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * There are no mayPlace or getMaxStackSize overrides, so isItemValid and getSlotLimit go unused,
 * unlike NeoForge's class.
 */
public class SlotItemHandler extends Slot {
    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new Container() {
            public int getContainerSize() {
                return itemHandler.getSlots();
            }

            public ItemStack getItem(int slot) {
                return itemHandler.getStackInSlot(slot);
            }

            public void setItem(int slot, ItemStack stack) {
                ((IItemHandlerModifiable) itemHandler).setStackInSlot(slot, stack);
            }
        }, index, x, y);
    }
}
