/*
 * Registers the mod's standalone items in one deferred register; the items that place blocks live
 * in PropulsionBlocks.BLOCK_ITEMS instead.
 */
package dev.dorbeno.propulsionsimulated.registries;

import dev.dorbeno.propulsionsimulated.content.propulsion_core.VectorCoreItem;
import dev.dorbeno.propulsionsimulated.content.toolgun.ToolgunItem;

import java.util.Collection;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "createpropulsion");

    /** Durability is what wears; the core is depleted one point before it would break. */
    public static final DeferredHolder<Item, VectorCoreItem> VECTOR_CORE =
            ITEMS.register("vector_core", () -> new VectorCoreItem(new Item.Properties().durability(1000)));
    /**
     * A plain item with default properties and no behaviour of its own.
     */
    public static final DeferredHolder<Item, Item> HUSH_KIT = ITEMS.register("hush_kit", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, ToolgunItem> TOOLGUN =
            ITEMS.register("toolgun", () -> new ToolgunItem(new Item.Properties().stacksTo(1)));

    /**
     * The supplier reads PropulsionFluids.CORAL, so the coral fluid must already be bound when
     * items are registered. The bucket stacks to one.
     */
    public static final DeferredHolder<Item, BucketItem> CORAL_BUCKET = ITEMS.register("coral_bucket",
            () -> new BucketItem(PropulsionFluids.CORAL.get(), new Item.Properties().stacksTo(1)));

    /**
     * Returns only this register's entries, not the block items. The holders are unbound until
     * register has run and the registry event has fired.
     */
    public static Collection<DeferredHolder<Item, ? extends Item>> getEntries() {
        return ITEMS.getEntries();
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
