// Stand-in for Flywheel's Material (not the real interface): a material programs are compiled for.
package dev.engine_room.flywheel.api.material;

public interface Material {
}
