// Stand-in for Blaze3D's VertexFormat (not the real class): a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
    public enum Mode {
        QUADS, DEBUG_LINES
    }
}
