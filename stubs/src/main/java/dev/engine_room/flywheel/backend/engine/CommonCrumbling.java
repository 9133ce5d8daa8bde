// Stand-in for Flywheel's CommonCrumbling (not the real class): crumbling properties are not modelled.
package dev.engine_room.flywheel.backend.engine;

import dev.engine_room.flywheel.api.material.Material;
import dev.engine_room.flywheel.lib.material.SimpleMaterial;

public final class CommonCrumbling {
    private CommonCrumbling() {
    }

    /**
     * Leaves the builder unchanged, unlike Flywheel's, which copies material properties.
     */
    public static void applyCrumblingProperties(SimpleMaterial.Builder builder, Material material) {
    }
}
