// Stand-in for Minecraft's TickTask (not the real class): a task stamped with the server tick it was queued on.
package net.minecraft.server;

public record TickTask(int getTick, Runnable runnable) implements Runnable {
    @Override
    public void run() {
        runnable.run();
    }
}
