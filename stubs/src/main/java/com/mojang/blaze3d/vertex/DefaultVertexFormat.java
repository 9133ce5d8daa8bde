// Stand-in for Blaze3D's DefaultVertexFormat (not the real class): the named vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Names only; Blaze3D's formats list their elements.
     */
    public static final VertexFormat BLOCK = new VertexFormat("block");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");

    private DefaultVertexFormat() {
    }
}
