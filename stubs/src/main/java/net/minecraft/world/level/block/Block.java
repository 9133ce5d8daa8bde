// Stand-in for Minecraft's Block (not the real class): a block kind.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    public Block(Properties properties) {
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, net.minecraft.world.item.Items.AIR);
    }

    public static class Properties {
        public static Properties of() {
            return new Properties();
        }
    }
}
