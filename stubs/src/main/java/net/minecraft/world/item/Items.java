// Stand-in for Minecraft's Items (not the real class): the vanilla items the code and tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STICK = register("stick");
    public static final Item COAL = register("coal");
    public static final Item REDSTONE = register("redstone");
    public static final Item RED_DYE = register("red_dye");
    public static final Item BLUE_DYE = register("blue_dye");
    public static final Item STONE = Registry.register(BuiltInRegistries.ITEM, "stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item GLASS = Registry.register(BuiltInRegistries.ITEM, "glass", new BlockItem(Blocks.GLASS, new Item.Properties()));
    /**
     * grass_block, short_grass, zombie_head, player_head and oak_fence are plain Items here, tied
     * to no block, whereas in Minecraft they place blocks.
     */
    public static final Item GRASS_BLOCK = register("grass_block");
    public static final Item SHORT_GRASS = register("short_grass");
    /**
     * A plain Item here; Minecraft's empty bucket is a BucketItem that picks up fluids.
     */
    public static final Item BUCKET = register("bucket");
    public static final Item WATER_BUCKET = Registry.register(BuiltInRegistries.ITEM, "water_bucket", new BucketItem(Fluids.WATER, new Item.Properties()));
    public static final Item ZOMBIE_HEAD = register("zombie_head");
    public static final Item PLAYER_HEAD = register("player_head");
    public static final Item OAK_BOAT = register("oak_boat");
    public static final Item OAK_FENCE = register("oak_fence");

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, name, new Item(new Item.Properties()));
    }
}
