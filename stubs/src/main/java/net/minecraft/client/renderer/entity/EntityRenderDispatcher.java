// Stand-in for Minecraft's EntityRenderDispatcher (not the real class): the player renderer and the in-hand item
// renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final PlayerRenderer playerRenderer = new PlayerRenderer();

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Non-players get null; Minecraft looks up the renderer for the entity's type.
        return entity instanceof AbstractClientPlayer ? (EntityRenderer<? super T>) (Object) playerRenderer : null;
    }
}
