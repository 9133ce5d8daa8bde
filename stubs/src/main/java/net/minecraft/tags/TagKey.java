// Stand-in for Minecraft's TagKey (not the real class): a tag id inside a registry. What a tag holds is bound to
// it as a plain set, the part a datapack plays in the game; an unbound tag holds nothing.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> BOUND = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    @SafeVarargs
    public final void bind(T... values) {
        // Binding adds to what was bound before and nothing clears it, where a reload in the game
        // replaces a tag's contents.
        BOUND.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(List.of(values));
    }

    public boolean contains(T value) {
        return BOUND.getOrDefault(this, Set.of()).contains(value);
    }
}
