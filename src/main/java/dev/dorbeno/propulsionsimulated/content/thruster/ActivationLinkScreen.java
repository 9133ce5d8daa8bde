/*
 * Draws the client screen for ActivationLinkMenu: the player inventory, a 218×46 header panel with
 * the centred title, the block's name scaled to fit a fixed box, and two icon buttons. Reset
 * empties the ghost slots locally and through Create's clear packet. Apply sends
 * ActivationLinkApplyPacket to the server and closes the screen. Each button's tooltip comes from
 * translation keys under the activation_link prefix.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import dev.dorbeno.propulsionsimulated.network.ActivationLinkApplyPacket;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class ActivationLinkScreen extends AbstractSimiContainerScreen<ActivationLinkMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "createpropulsion", "textures/gui/activation_link.png");
    private static final String KEY = "gui.createpropulsion.activation_link.";

    /**
     * HEIGHT covers only the header panel; the window height of 158 set in init also spans the
     * inventory drawn below it.
     */
    private static final int WIDTH = 218;
    private static final int HEIGHT = 46;
    private static final int TITLE_Y = 3;

    private static final int NAME_X = 8;
    private static final int NAME_Y = 21;
    private static final int NAME_W = 78;
    private static final int NAME_H = 18;

    private static final int BUTTON_SIZE = 18;
    private static final int BUTTON_U = 0;
    /**
     * All button sprites come from row v 48: the 18×18 background at u 0, the 10×10 reset icon at
     * u 18, and the 12×9 apply icon at u 28.
     */
    private static final int SPRITE_V = 48;
    private static final int RESET_X = 169;
    private static final int RESET_ICON_U = 18;
    private static final int RESET_ICON_W = 10;
    private static final int RESET_ICON_H = 10;
    private static final int APPLY_X = 192;
    private static final int APPLY_ICON_U = 28;
    private static final int APPLY_ICON_W = 12;
    private static final int APPLY_ICON_H = 9;
    private static final int BUTTON_Y = 21;

    public ActivationLinkScreen(final ActivationLinkMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // The window size must be set before super.init, which uses it to compute the leftPos and
        // topPos that the buttons are placed from.
        this.setWindowSize(WIDTH, 158);
        super.init();
        this.addRenderableWidget(new IconButton(this.leftPos + RESET_X, this.topPos + BUTTON_Y, RESET_ICON_U,
                RESET_ICON_W, RESET_ICON_H, "reset", () -> {
                    // Both calls are needed because the ghost slots exist on both sides:
                    // clearContents empties the client copy, and sendClearPacket has the server
                    // menu do the same.
                    this.menu.clearContents();
                    this.menu.sendClearPacket();
                }));
        this.addRenderableWidget(new IconButton(this.leftPos + APPLY_X, this.topPos + BUTTON_Y, APPLY_ICON_U,
                APPLY_ICON_W, APPLY_ICON_H, "apply", () -> {
                    PacketDistributor.sendToServer(ActivationLinkApplyPacket.INSTANCE);
                    this.onClose();
                }));
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTicks, final int mouseX, final int mouseY) {
        // The inventory is drawn 4 pixels below the header panel, offset 21 pixels from the left
        // edge.
        this.renderPlayerInventory(graphics, this.leftPos + 21, this.topPos + HEIGHT + 4);
        graphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, WIDTH, HEIGHT);
        // The title is centred as x = leftPos + (218 − title width) / 2; a 100-pixel title starts
        // 59 pixels in.
        graphics.drawString(this.font, this.title, this.leftPos + (WIDTH - this.font.width(this.title)) / 2,
                this.topPos + TITLE_Y, 0xFFFFFF, true);
        this.renderBlockName(graphics);
    }

    private void renderBlockName(final GuiGraphics graphics) {
        if (this.menu.contentHolder == null) {
            return;
        }
        final Component name = this.menu.contentHolder.getBlockState().getBlock().getName();
        // Only shrinks, never enlarges, names wider than NAME_W − 8 = 70 pixels: a 140-pixel name
        // gets scale 0.5 and a 40-pixel name stays at 1. A zero-width name divides to infinity and
        // also ends at 1.
        final float scale = Math.min(1F, (float) (NAME_W - 8) / this.font.width(name));
        graphics.pose().pushPose();
        // Moves the origin to the box's horizontal centre and vertically centres an 8-pixel line
        // at this scale. At scale 1 the text starts (18 − 8) / 2 + 0.5 = 5.5 pixels below NAME_Y.
        graphics.pose().translate(
                this.leftPos + NAME_X + NAME_W / 2F,
                this.topPos + NAME_Y + (NAME_H - 8F * scale) / 2F + 0.5F,
                0F);
        graphics.pose().scale(scale, scale, 1F);
        // Drawn at minus half its width in scaled space, so the shrunken text stays centred on the
        // translated origin.
        graphics.drawString(this.font, name, -this.font.width(name) / 2, 0, 0xFFFFFF, true);
        graphics.pose().popPose();
    }

    private static MutableComponent text(final String key) {
        return Component.translatable(KEY + key);
    }

    private static MutableComponent header(final MutableComponent text) {
        return text.withStyle(s -> s.withColor(AbstractSimiWidget.HEADER_RGB.getRGB()));
    }

    /**
     * A fixed 18×18 button that draws its background and icon from TEXTURE and runs the given
     * action on click. Its tooltip is the key's text as a coloured header plus key +
     * ".description" in grey.
     */
    private class IconButton extends AbstractSimiWidget {
        private final int iconU;
        private final int iconW;
        private final int iconH;
        private final Runnable action;

        IconButton(final int x, final int y, final int iconU, final int iconW, final int iconH,
                   final String key, final Runnable action) {
            super(x, y, BUTTON_SIZE, BUTTON_SIZE);
            this.iconU = iconU;
            this.iconW = iconW;
            this.iconH = iconH;
            this.action = action;
            this.toolTip.add(header(text(key)));
            this.toolTip.add(text(key + ".description").withStyle(ChatFormatting.GRAY));
        }

        @Override
        public void onClick(final double mouseX, final double mouseY) {
            this.action.run();
        }

        @Override
        protected void doRender(final GuiGraphics graphics, final int mouseX, final int mouseY,
                                final float partialTicks) {
            graphics.blit(TEXTURE, this.getX(), this.getY(), BUTTON_U, SPRITE_V, BUTTON_SIZE, BUTTON_SIZE);
            // Centres the icon horizontally with integer division, so the 10-wide reset icon sits
            // 4 pixels in and the 12-wide apply icon sits (18 − 12 + 1) / 2 = 3 pixels in. The top
            // is always 4 pixels down, whatever the icon height.
            graphics.blit(TEXTURE, this.getX() + (BUTTON_SIZE - iconW + 1) / 2, this.getY() + 4, this.iconU,
                    SPRITE_V, this.iconW, this.iconH);
            if (this.isHovered) {
                // The hover highlight is a translucent white fill inset 1 pixel inside the
                // button's edge.
                graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + BUTTON_SIZE - 1,
                        this.getY() + BUTTON_SIZE - 1, 0x30FFFFFF);
            }
        }
    }
}
