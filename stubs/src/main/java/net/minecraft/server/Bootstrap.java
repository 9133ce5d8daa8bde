// Stand-in for Minecraft's Bootstrap (not the real class): initialises the vanilla registry contents.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done)
            return;
        done = true;
        // Only triggers these classes' static registrations; Minecraft's bootstrap also freezes
        // the built-in registries.
        DataComponents.DAMAGE.hashCode();
        Fluids.EMPTY.hashCode();
        Blocks.AIR.hashCode();
        Items.AIR.hashCode();
        EntityType.PIG.hashCode();
        NeoForgeRegistries.CONDITION_SERIALIZERS.hashCode();
    }
}
