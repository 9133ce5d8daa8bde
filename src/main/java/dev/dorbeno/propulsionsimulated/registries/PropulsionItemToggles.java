package dev.dorbeno.propulsionsimulated.registries;

import com.mojang.logging.LogUtils;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.assemblerstick.item.ModItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.slf4j.Logger;

/**
 * Gathers the registered item ids shown in the config toggle screen and applies
 * the config to recipes: a recipe whose result is a disabled item is removed.
 */
public final class PropulsionItemToggles {
    private static final Logger LOGGER = LogUtils.getLogger();

    private PropulsionItemToggles() {}

    /**
     * Item paths that never appear on the toggle screen and are never disabled.
     */
    private static final Set<String> EXCLUDED = Set.of(
        "unfinished_vector_core",
        "toolgun",
        "tilt_adapter",
        "advanced_tilt_adapter"
    );

    /**
     * Collects every item this mod registers, straight from the deferred registers,
     * in registration order, minus {@link #EXCLUDED}.
     */
    public static Set<String> collectItemPaths() {
        // A LinkedHashSet keeps registration order and merges equal paths coming from different
        // registers into one entry.
        Set<String> paths = new LinkedHashSet<>();

        // Only the path is kept, so the namespace is dropped here.
        PropulsionBlocks.BLOCK_ITEMS.getEntries().forEach(item -> paths.add(item.getId().getPath()));
        PropulsionItems.getEntries().forEach(item -> paths.add(item.getId().getPath()));
        ModItems.ITEMS.getEntries().forEach(item -> paths.add(item.getId().getPath()));

        // Exclusions are removed after collecting, so an excluded path is dropped whichever
        // register it came from.
        paths.removeAll(EXCLUDED);
        return paths;
    }

    /**
     * Removes every recipe whose result item is disabled in the config.
     *
     * @return the filtered recipe list, or {@code null} when nothing needs to change
     */
    public static List<RecipeHolder<?>> filterRecipes(Collection<RecipeHolder<?>> recipes, HolderLookup.Provider registries) {
        List<RecipeHolder<?>> kept = new ArrayList<>(recipes.size());
        int removed = 0;

        for (RecipeHolder<?> holder : recipes) {
            if (producesDisabledItem(holder, registries)) {
                removed++;
                continue;
            }

            kept.add(holder);
        }

        // Null tells the caller to keep the original collection instead of swapping in an
        // identical copy.
        if (removed == 0) {
            return null;
        }

        LOGGER.info("Disabled {} recipe(s) for items turned off in the Create Propulsion config", removed);
        return kept;
    }

    private static boolean producesDisabledItem(RecipeHolder<?> holder, HolderLookup.Provider registries) {
        ItemStack result;
        try {
            // Computing the result needs the registry lookup and may throw for some recipe types.
            result = holder.value().getResultItem(registries);
        } catch (Exception e) {
            // A recipe whose result cannot be computed is left alone.
            return false;
        }

        // Recipes with no fixed result item are never removed.
        if (result == null || result.isEmpty()) {
            return false;
        }

        // The full registry key, with its namespace, is what the config checks.
        return !PropulsionConfig.isItemEnabled(BuiltInRegistries.ITEM.getKey(result.getItem()));
    }
}
