// Stand-in for Create's SelectionScrollInput and ScrollInput (not the real classes): a widget choosing one of its
// options by state, with a title, a hint and a callback run on change; the tooltip lists title, options and hint.
package com.simibubi.create.foundation.gui.widget;

import java.util.List;
import java.util.function.Consumer;
import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class SelectionScrollInput extends AbstractSimiWidget {
    protected List<? extends Component> options = List.of();
    protected int state;
    protected Component title = Component.empty();
    protected Component hint;
    private Consumer<Integer> onScroll;

    public SelectionScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public SelectionScrollInput forOptions(List<? extends Component> options) {
        this.options = options;
        updateTooltip();
        return this;
    }

    public SelectionScrollInput titled(MutableComponent title) {
        this.title = title;
        updateTooltip();
        return this;
    }

    /**
     * State is not clamped here; Create keeps it within the option range.
     */
    public SelectionScrollInput setState(int state) {
        this.state = state;
        updateTooltip();
        return this;
    }

    public SelectionScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    /**
     * Nothing here calls this on scroll; Create's ScrollInput steps the state on mouse scroll and
     * then calls it.
     */
    public void onChanged() {
        if (onScroll != null)
            onScroll.accept(state);
        updateTooltip();
    }

    protected void updateTooltip() {
        toolTip.clear();
        toolTip.add(title);
        toolTip.addAll(options);
        if (hint != null)
            toolTip.add(hint);
    }
}
