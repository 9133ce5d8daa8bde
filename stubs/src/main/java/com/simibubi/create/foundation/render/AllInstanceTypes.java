// Stand-in for Create's AllInstanceTypes (not the real class): the rotating instance type.
package com.simibubi.create.foundation.render;

import dev.engine_room.flywheel.api.instance.InstanceType;

public final class AllInstanceTypes {
    public static final InstanceType<?> ROTATING = new InstanceType<>("create:rotating");

    private AllInstanceTypes() {
    }
}
