/*
 * Tests how item toggles affect recipes. A disabled item's recipes disappear from the server's
 * first load of its data, and with nothing disabled the filter reports that the list needs no
 * change.
 */
package dev.dorbeno.propulsionsimulated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dorbeno.propulsionsimulated.registries.PropulsionItemToggles;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import org.junit.jupiter.api.Test;

class RecipeToggleTest {
    /**
     * Builds a recipe holder from an id and a result factory; the factory ignores the registries
     * and returns one of the given item.
     */
    private static RecipeHolder<?> recipe(String id, ItemLike result) {
        return new RecipeHolder<>(ResourceLocation.parse(id), registries -> new ItemStack(result));
    }

    private static List<ResourceLocation> ids(MinecraftServer server) {
        return server.getRecipeManager().getRecipes().stream().map(RecipeHolder::id).toList();
    }

    @Test
    void aToggledOffItemHasNoRecipesFromTheFirstLoadOfTheServersData() {
        // The config is set before the server is built, so the toggle is already in force at its
        // first data load. The empty text in finally sets the config back.
        TestMod.configure("common", "[items]\nvector_core = false\n");
        try {
            MinecraftServer server = new MinecraftServer(List.of(
                    recipe("createpropulsion:vector_core", PropulsionItems.VECTOR_CORE.get()), recipe("minecraft:stick", Items.STICK)));
            // Only the stick recipe remains, so the vector core recipe was removed by its id's
            // namespace and path.
            assertEquals(List.of(ResourceLocation.parse("minecraft:stick")), ids(server));
        } finally {
            TestMod.configure("common", "");
        }
    }

    @Test
    void withNothingOffTheRecipesAreLeftAsTheyWere() {
        MinecraftServer server = TestMod.boot();
        // The list includes a recipe whose result is air and one whose result factory throws. The
        // test passes only if filterRecipes, with nothing disabled, either never builds that
        // result or keeps the exception inside itself.
        List<RecipeHolder<?>> recipes = List.of(recipe("createpropulsion:vector_core", PropulsionItems.VECTOR_CORE.get()),
                recipe("minecraft:empty", Items.AIR), new RecipeHolder<>(ResourceLocation.parse("minecraft:broken"), registries -> {
                    throw new IllegalStateException("no result");
                }));
        // null, not an empty list, is the filter's answer for leaving the recipes unchanged.
        assertNull(PropulsionItemToggles.filterRecipes(recipes, server.registryAccess()));
    }
}
