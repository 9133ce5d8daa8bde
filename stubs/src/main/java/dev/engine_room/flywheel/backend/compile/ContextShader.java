// Stand-in for Flywheel's ContextShader (not the real class): the shader contexts programs are compiled for.
package dev.engine_room.flywheel.backend.compile;

public enum ContextShader {
    DEFAULT, EMBEDDED, CRUMBLING
}
