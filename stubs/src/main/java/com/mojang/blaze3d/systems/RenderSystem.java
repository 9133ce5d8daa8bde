// Stand-in for Blaze3D's RenderSystem (not the real class): no GL state; shader texture binds are ignored.
package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Binds nothing, unlike Blaze3D's.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
