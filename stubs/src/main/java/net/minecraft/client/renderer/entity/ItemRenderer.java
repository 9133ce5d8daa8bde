// Stand-in for Minecraft's ItemRenderer (not the real class): one blank baked model per item.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private final Map<Item, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Level, entity and seed are ignored; the game uses them to pick override models.
        return models.computeIfAbsent(stack.getItem(), item -> new BakedModel() {
        });
    }
}
