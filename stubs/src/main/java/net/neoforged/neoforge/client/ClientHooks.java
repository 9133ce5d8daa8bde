// Stand-in for NeoForge's ClientHooks (not the real class): item display transforms are not applied.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

public final class ClientHooks {
    private ClientHooks() {
    }

    /**
     * Nothing is applied to the pose stack here, while NeoForge applies the model's transform for
     * the display context.
     */
    public static BakedModel handleCameraTransforms(PoseStack poseStack, BakedModel model, ItemDisplayContext context, boolean leftHand) {
        return model;
    }
}
