// Stand-in for NeoForge's ServerLifecycleHooks (not the real class): the running server, set by the loader.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Public setter here; NeoForge sets this only from its own server start hooks.
     */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
