// Stand-in for Create's ItemRequirement (not the real class): the items a schematic needs to place a block.
package com.simibubi.create.content.schematics.requirement;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ItemRequirement {
    private final List<ItemStack> requiredItems;

    public ItemRequirement(List<ItemStack> requiredItems) {
        this.requiredItems = requiredItems;
    }

    /**
     * The block entity is ignored; Create also asks blocks and block entities for special
     * requirements.
     */
    public static ItemRequirement of(BlockState state, BlockEntity be) {
        Item item = state.getBlock().asItem();
        return new ItemRequirement(item == Items.AIR ? List.of() : List.of(new ItemStack(item)));
    }

    public List<ItemStack> getRequiredItems() {
        return requiredItems;
    }
}
