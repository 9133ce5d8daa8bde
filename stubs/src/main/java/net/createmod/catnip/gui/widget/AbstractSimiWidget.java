// Stand-in for catnip's AbstractSimiWidget (not the real class): a widget with a tooltip and a doRender hook.
package net.createmod.catnip.gui.widget;

import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
    public static final Color HEADER_RGB = new Color(0x5391E1);
    public static final Color HINT_RGB = new Color(0x96B7E0);
    protected final List<Component> toolTip = new ArrayList<>();

    protected AbstractSimiWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        doRender(graphics, mouseX, mouseY, partialTicks);
    }

    protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }
}
