// Stand-in for Flywheel's Materials (not the real class): the solid block material.
package dev.engine_room.flywheel.lib.material;

import dev.engine_room.flywheel.api.material.Material;

public final class Materials {
    public static final Material SOLID_BLOCK = SimpleMaterial.builder().build();

    private Materials() {
    }
}
