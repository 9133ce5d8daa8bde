// Stand-in for Flywheel's InstancingPrograms (not the real class): the current program set, none until one is set;
// it compiles nothing and records each program requested as [type, context, material, oit mode].
package dev.engine_room.flywheel.backend.compile;

import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.material.Material;
import java.util.ArrayList;
import java.util.List;

public class InstancingPrograms {
    private static InstancingPrograms current;
    public final List<List<Object>> requested = new ArrayList<>();

    public static InstancingPrograms get() {
        return current;
    }

    public static void set(InstancingPrograms programs) {
        current = programs;
    }

    /**
     * Returns and compiles nothing; Flywheel's returns the compiled program.
     */
    public void get(InstanceType<?> type, ContextShader context, Material material, PipelineCompiler.OitMode oit) {
        requested.add(List.of(type, context, material, oit));
    }
}
