// Stand-in for Minecraft's MinecraftServer (not the real class): the server's level, players, recipes (those its
// data packs hold, loaded as it starts), registries, main thread and the tasks queued for it; stopping it posts
// NeoForge's ServerStoppedEvent.
package net.minecraft.server;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer implements Executor {
    private final ReloadableServerResources resources;
    private final Thread thread = Thread.currentThread();
    private final PlayerList playerList = new PlayerList();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running = true;
    private final ServerLevel overworld = new ServerLevel(this);

    public MinecraftServer() {
        this(List.of());
    }

    public MinecraftServer(Collection<RecipeHolder<?>> recipes) {
        resources = ReloadableServerResources.loadResources(recipes, registryAccess());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return resources.getRecipeManager();
    }

    public RegistryAccess registryAccess() {
        // Always a fixed built-in set, where the game's server uses registries built from its
        // loaded data.
        return RegistryAccess.BUILTIN;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public boolean isRunning() {
        return running;
    }

    public void stopServer() {
        running = false;
        // Only ServerStoppedEvent is posted, with no ServerStoppingEvent or world saving before it
        // as in the game.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues a task for the server thread's next tick. */
    public void tell(Runnable task) {
        tasks.add(task);
    }

    /** Runs at once on the server thread; other threads queue for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread())
            task.run();
        else
            tell(task);
    }

    /** One server tick: the queued tasks run on this thread. */
    public void tick() {
        tickCount++;
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll())
            task.run();
    }
}
