package dev.dorbeno.propulsionsimulated.compat.computercraft;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs a task on the server thread, whatever thread a computer calls us on. When no server is running the
 * task is dropped.
 */
final class ServerThreadTasks {

    private ServerThreadTasks() {
    }

    static void queue(Runnable task) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || !server.isRunning()) {
            return; // no running server to execute the task
        }
        // The task is stamped with the current tick. tell() hands it to the server thread instead
        // of running it on the caller's thread.
        server.tell(new TickTask(server.getTickCount(), task));
    }
}
