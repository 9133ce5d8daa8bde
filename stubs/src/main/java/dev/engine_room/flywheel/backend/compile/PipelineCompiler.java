// Stand-in for Flywheel's PipelineCompiler (not the real class): only its order-independent-transparency modes.
package dev.engine_room.flywheel.backend.compile;

public final class PipelineCompiler {
    private PipelineCompiler() {
    }

    public enum OitMode {
        OFF
    }
}
