// Stand-in for Minecraft's DataComponents (not the real class): the vanilla components the code reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage");
    public static final DataComponentType<Integer> DAMAGE = register("damage");

    private DataComponents() {
    }

    private static DataComponentType<Integer> register(String name) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name,
                DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
    }
}
