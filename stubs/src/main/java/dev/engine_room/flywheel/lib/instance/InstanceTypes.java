// Stand-in for Flywheel's InstanceTypes (not the real class): the transformed instance type.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.InstanceType;

public final class InstanceTypes {
    public static final InstanceType<?> TRANSFORMED = new InstanceType<>("transformed");

    private InstanceTypes() {
    }
}
