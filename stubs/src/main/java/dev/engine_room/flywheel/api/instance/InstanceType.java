// Stand-in for Flywheel's InstanceType (not the real interface): a kind of instance, known by name.
package dev.engine_room.flywheel.api.instance;

public record InstanceType<I>(String name) {
}
