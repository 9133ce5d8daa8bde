// Stand-in for Flywheel's IndirectPrograms (not the real class): the current program set, none until one is set;
// it compiles nothing and records each program requested, [type] for a culling program and [type, context,
// material, oit mode] for a draw program.
package dev.engine_room.flywheel.backend.compile;

import dev.engine_room.flywheel.api.instance.InstanceType;
import dev.engine_room.flywheel.api.material.Material;
import java.util.ArrayList;
import java.util.List;

public class IndirectPrograms {
    private static IndirectPrograms current;
    public final List<List<Object>> requested = new ArrayList<>();

    public static IndirectPrograms get() {
        return current;
    }

    public static void set(IndirectPrograms programs) {
        current = programs;
    }

    /**
     * Returns and compiles nothing; Flywheel's returns the compiled culling program.
     */
    public void getCullingProgram(InstanceType<?> type) {
        requested.add(List.of(type));
    }

    public void getIndirectProgram(InstanceType<?> type, ContextShader context, Material material, PipelineCompiler.OitMode oit) {
        requested.add(List.of(type, context, material, oit));
    }
}
