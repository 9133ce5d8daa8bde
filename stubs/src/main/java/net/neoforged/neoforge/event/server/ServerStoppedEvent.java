// Stand-in for NeoForge's ServerStoppedEvent (not the real class).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {
    /**
     * The server is dropped here, while NeoForge's getServer returns it.
     */
    public ServerStoppedEvent(MinecraftServer server) {
    }
}
