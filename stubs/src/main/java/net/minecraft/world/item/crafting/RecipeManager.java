// Stand-in for Minecraft's RecipeManager (not the real class): the server's recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class RecipeManager {
    private final Map<net.minecraft.resources.ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byName.clear();
        // A repeated id keeps the last recipe here, where Minecraft's immutable map builder
        // throws.
        recipes.forEach(r -> byName.put(r.id(), r));
    }
}
