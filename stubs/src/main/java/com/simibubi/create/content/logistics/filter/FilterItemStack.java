// Stand-in for Create's FilterItemStack (not the real class): a filter made from a plain item, which matches
// stacks of that item. A plain item holds no fluid, so it matches no fluid.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class FilterItemStack {
    private final ItemStack filter;

    protected FilterItemStack(ItemStack filter) {
        this.filter = filter;
    }

    public static FilterItemStack of(ItemStack filter) {
        return new FilterItemStack(filter.copy());
    }

    public boolean test(Level level, ItemStack stack) {
        return !filter.isEmpty() && !stack.isEmpty() && stack.getItem() == filter.getItem();
    }

    public boolean test(Level level, FluidStack stack) {
        return false;
    }
}
