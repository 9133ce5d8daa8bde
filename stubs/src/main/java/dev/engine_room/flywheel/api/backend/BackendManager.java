// Stand-in for Flywheel's BackendManager (not the real class): the current backend, none until one is set.
package dev.engine_room.flywheel.api.backend;

public final class BackendManager {
    private static Backend current;

    private BackendManager() {
    }

    public static Backend currentBackend() {
        return current;
    }

    public static void setBackend(Backend backend) {
        current = backend;
    }
}
