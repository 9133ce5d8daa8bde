// Stand-in for Create's item registrations (not the real class): the Create items the mod's code and tests use,
// registered when the loader bootstraps the host mods.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class AllItems {
    public static final WrenchItem WRENCH = Registry.register(BuiltInRegistries.ITEM, Create.asResource("wrench"), new WrenchItem(new Item.Properties()));

    private AllItems() {
    }

    /**
     * Does nothing except force class loading, which registers WRENCH.
     */
    public static void init() {
    }
}
