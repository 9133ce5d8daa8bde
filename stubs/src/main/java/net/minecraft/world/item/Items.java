// Stand-in for Minecraft's Items (not the real class): the vanilla items the code and tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item STICK = register("stick");

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, name, new Item(new Item.Properties()));
    }
}
