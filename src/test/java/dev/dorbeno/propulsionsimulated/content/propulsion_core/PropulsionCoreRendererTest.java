/*
 * Renders a vector core item through its custom item renderer and inspects the draws the
 * partial-model renderer records. A plain core draws its base item model and then two ring
 * partials, all on the translucent cull sheet. Just after the core is turned off, every draw uses
 * the flash render type and carries the flash in the overlay's u value. A nearly broken core that
 * has been marked depleted switches to the depleted core and ring partials instead. A local player
 * joins first, so the client level exists to provide the game time.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;
import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.Test;

class PropulsionCoreRendererTest {
    /**
     * DRAWN is static and shared by every render, so it is cleared first and copied afterwards.
     * This keeps each call's list separate from the next render.
     */
    static List<PartialItemModelRenderer.Draw> render(ItemStack core) {
        PartialItemModelRenderer.DRAWN.clear();
        IClientItemExtensions.of(core).getCustomRenderer().renderByItem(core, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(),
                new MultiBufferSource.BufferSource(), 0xF000F0, OverlayTexture.NO_OVERLAY);
        return List.copyOf(PartialItemModelRenderer.DRAWN);
    }

    /**
     * Loads a partial model by name from the createpropulsion item/propulsion_core folder.
     */
    static BakedModel partial(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("createpropulsion", "item/propulsion_core/" + name)).get();
    }

    @Test
    void theCoreRendersItsRingsFlashesOnAToggleAndShowsDepletion() {
        TestMod.joinLocalPlayer(TestMod.serverLevel(), 0);
        long now = Minecraft.getInstance().level.getGameTime();
        ItemStack core = new ItemStack(PropulsionItems.VECTOR_CORE.get());

        List<PartialItemModelRenderer.Draw> drawn = render(core);
        assertEquals(Minecraft.getInstance().getItemRenderer().getModel(core, null, null, 0), drawn.get(0).model());
        assertEquals(List.of(partial("ring1"), partial("ring2")), List.of(drawn.get(1).model(), drawn.get(2).model()));
        assertTrue(drawn.stream().allMatch(d -> d.renderType() == Sheets.translucentCullBlockSheet()));

        // Marking the toggle at the current game time puts the core inside its flash window for
        // the next render.
        VectorCoreState.setEnabled(core, false, now);
        drawn = render(core);
        assertEquals(3, drawn.size());
        assertTrue(drawn.stream().allMatch(d -> d.renderType() == VectorCoreFlashRenderType.INSTANCE));
        // The low 16 bits of the packed overlay hold u. A nonzero value there means the flash is
        // applied.
        assertTrue((drawn.get(0).overlay() & 0xFFFF) > 0, "overlay u carries the flash");

        ItemStack worn = new ItemStack(PropulsionItems.VECTOR_CORE.get());
        // One point of durability is left.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        // Marked depleted 100 ticks earlier, so the render shows the depleted models rather than a
        // flash.
        VectorCoreState.syncDepleted(worn, now - 100);
        drawn = render(worn);
        assertEquals(List.of(partial("depleted_core"), partial("depleted_ring1"), partial("depleted_ring2")),
                drawn.stream().map(PartialItemModelRenderer.Draw::model).toList());
    }
}
