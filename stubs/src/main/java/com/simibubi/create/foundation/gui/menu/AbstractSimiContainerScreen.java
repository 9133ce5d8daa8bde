// Stand-in for Create's AbstractSimiContainerScreen (not the real class): a container screen sized by
// setWindowSize, drawing its foreground after the widgets; the player inventory is not drawn.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractSimiContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected AbstractSimiContainerScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    protected void setWindowSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderForeground(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * This is empty here, so no item or widget tooltips show; Create's default draws the tooltips
     * of the hovered slot and widgets.
     */
    protected void renderForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    protected void renderPlayerInventory(GuiGraphics graphics, int x, int y) {
    }
}
