// Stand-in for Create's FilterItemStack (not the real class): a filter made from a plain item, which matches
// stacks of that item, and fluid stacks of the fluid the item holds (a bucket's).
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.BucketItem;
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
        return !stack.isEmpty() && filter.getItem() instanceof BucketItem bucket && stack.is(bucket.content);
    }
}
