// Stand-in for Flywheel's SimpleMaterial (not the real class): a material with no properties, built by a builder.
package dev.engine_room.flywheel.lib.material;

import dev.engine_room.flywheel.api.material.Material;

public class SimpleMaterial implements Material {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public SimpleMaterial build() {
            return new SimpleMaterial();
        }
    }
}
