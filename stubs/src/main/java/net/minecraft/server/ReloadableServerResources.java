// Stand-in for Minecraft's ReloadableServerResources (not the real class): the server's data, loaded from the recipes
// its data packs hold, and the vanilla lava tag; the recipe manager loads first, then the reload listeners that mods add.
package net.minecraft.server;

import java.util.Collection;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

public class ReloadableServerResources {
    private final RecipeManager recipeManager = new RecipeManager();

    public static ReloadableServerResources loadResources(Collection<RecipeHolder<?>> recipes, RegistryAccess registryAccess) {
        // Loads at once and returns the result, where the game's loadResources returns a
        // CompletableFuture.
        ReloadableServerResources resources = new ReloadableServerResources();
        FluidTags.LAVA.bind(Fluids.LAVA, Fluids.LAVA.getFlowing());
        resources.recipeManager.replaceRecipes(recipes);
        // Only ResourceManagerReloadListener works here, because any other listener fails the
        // cast.
        for (PreparableReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(resources, registryAccess)).getListeners())
            ((ResourceManagerReloadListener) listener).onResourceManagerReload(ResourceManager.Empty.INSTANCE);
        return resources;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
