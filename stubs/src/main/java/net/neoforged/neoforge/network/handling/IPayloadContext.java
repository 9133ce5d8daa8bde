// Stand-in for NeoForge's IPayloadContext (not the real class): the player a payload came from or goes to.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/**
 * Has only player and enqueueWork; NeoForge's context also offers reply, disconnect and more.
 */
public interface IPayloadContext {
    Player player();

    /** Both sides run on this thread here, so the work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
