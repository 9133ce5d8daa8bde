// Stand-in for Minecraft's DataComponents (not the real class): the vanilla components the code reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage");
    public static final DataComponentType<Integer> DAMAGE = register("damage");
    public static final DataComponentType<DyedItemColor> DYED_COLOR = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "dyed_color",
            DataComponentType.<DyedItemColor>builder().persistent(DyedItemColor.CODEC).build());

    private DataComponents() {
    }

    /**
     * Codec.INT takes any int here; Minecraft's max_damage codec needs a positive value, damage a
     * non-negative one.
     */
    private static DataComponentType<Integer> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name,
                DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    }
}
