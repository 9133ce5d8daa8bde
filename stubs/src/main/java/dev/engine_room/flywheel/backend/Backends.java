// Stand-in for Flywheel's Backends (not the real class): the instancing and indirect backends.
package dev.engine_room.flywheel.backend;

import dev.engine_room.flywheel.api.backend.Backend;

public final class Backends {
    public static final Backend INSTANCING = new Backend() {
    };
    public static final Backend INDIRECT = new Backend() {
    };

    private Backends() {
    }
}
