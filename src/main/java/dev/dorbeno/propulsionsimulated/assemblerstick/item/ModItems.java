/*
 * Holds a deferred item register for the createpropulsion namespace with a single entry. The
 * register is attached to the mod bus in PropulsionSimulated.
 */
package dev.dorbeno.propulsionsimulated.assemblerstick.item;

import dev.dorbeno.propulsionsimulated.content.super_bucket.SuperBucketItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "createpropulsion");

    /**
     * Becomes createpropulsion:super_bucket and stacks to one. The holder can only resolve after
     * the register has run on the bus.
     */
    public static final DeferredHolder<Item, SuperBucketItem> SUPER_BUCKET =
            ITEMS.register("super_bucket", () -> new SuperBucketItem(new Item.Properties().stacksTo(1)));
}
