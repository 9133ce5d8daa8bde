// Stand-in for Flywheel's Backend (not the real interface): a rendering backend.
package dev.engine_room.flywheel.api.backend;

public interface Backend {
}
