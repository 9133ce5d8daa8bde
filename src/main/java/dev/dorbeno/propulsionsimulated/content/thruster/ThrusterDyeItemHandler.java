/*
 * Presents a thruster's dye as a one-slot item handler with no stack of its own. Reads build an
 * item from the dye id stored on the thruster, and writes store an item's registry key or null.
 * insertItem and extractItem change nothing, so only setStackInSlot changes the dye.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ThrusterDyeItemHandler extends ItemStackHandler {

    private final AbstractThrusterBlockEntity thruster;

    public ThrusterDyeItemHandler(AbstractThrusterBlockEntity thruster) {
        super(1);
        this.thruster = thruster;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        // validateSlotIndex throws for any slot other than 0.
        validateSlotIndex(slot);
        String id = thruster.getDyeId();
        if (id == null) return ItemStack.EMPTY;

        // A new count-1 stack is built on each call, so changing the returned stack leaves the dye
        // unchanged.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);

        // An empty stack clears the dye; otherwise only the item's registry key is kept, while its
        // count and data are dropped.
        if (stack.isEmpty()) {
            thruster.setDyeId(null);
        } else {
            String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            thruster.setDyeId(id);
        }
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        // Validity is the config's dye list, matched by the registry key string in namespace:path
        // form.
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        return PropulsionConfig.isDyeConfigured(id);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return stack;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return ItemStack.EMPTY;
    }
}
