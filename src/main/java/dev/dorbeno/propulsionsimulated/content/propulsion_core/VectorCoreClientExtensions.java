/*
 * On the client, when client extensions are registered, ties the vector core item to a Create
 * custom renderer holding one new PropulsionCoreRenderer.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Draws the vector core item with {@link PropulsionCoreRenderer}, Create's custom item renderer. */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class VectorCoreClientExtensions {
    private VectorCoreClientExtensions() {
    }

    @SubscribeEvent
    public static void onRegisterClientExtensions(final RegisterClientExtensionsEvent event) {
        // The item is named twice: once inside the renderer wrapper and once as the item the
        // extensions are registered for.
        event.registerItem(SimpleCustomRenderer.create(PropulsionItems.VECTOR_CORE.get(), new PropulsionCoreRenderer()),
                PropulsionItems.VECTOR_CORE.get());
    }
}
