// Stand-in for Minecraft's MinecraftServer (not the real class): the server's level, players, recipes,
// registries and main thread.
package net.minecraft.server;

import java.util.concurrent.Executor;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer implements Executor {
    private final RecipeManager recipeManager = new RecipeManager();
    private final Thread thread = Thread.currentThread();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
