/*
 * Client-side screen for the lidar block's menu: it copies the block entity's detection mask,
 * filter mode, output mode, invert flag and range into fields during init, builds widgets that
 * edit those fields, and sends all five values to the server in one LidarSettingsPacket after each
 * change. Toggles flip one bit of the detection mask, two Switch widgets alternate between two
 * labelled states, and the invert button flips a boolean, each sending at once. The range Slider
 * relies on the screen: its onClick starts a drag, the screen's mouseDragged and mouseReleased
 * route movement to it and send only on release, while wheel changes send immediately. Every
 * sprite is cut from one texture sheet at the coordinates held in the constants.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import dev.dorbeno.propulsionsimulated.network.LidarSettingsPacket;
import dev.dorbeno.propulsionsimulated.registries.PropulsionBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import net.createmod.catnip.gui.widget.AbstractSimiWidget;
import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lidar screen: one toggle button per {@link LidarDetection}, switches for the filter mode
 * (include/exclude) and the output mode (analog/binary), an invert button and a range slider.
 */
public class LidarScreen extends AbstractSimiContainerScreen<LidarMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("createpropulsion", "textures/gui/lidar.png");
    private static final String KEY = "gui.createpropulsion.lidar.";

    private static final int WIDTH = 227;
    private static final int HEIGHT = 157;
    private static final int TITLE_Y = 6;

    private static final int BUTTON_SIZE = 18;
    /**
     * Shared sprite row: buttons, the invert lamp and icon, the knob and the fill strip are all
     * cut from v = 160 onward.
     */
    private static final int SPRITE_V = 160;
    /** Top-left of each button's sprites — must match lidar.png: x=0 off, x=18 on. */
    private static final int BUTTON_OFF_U = 0;
    private static final int BUTTON_ON_U = 18;

    /** Detection toggle row top-left. */
    private static final int TOGGLE_X = 11;
    private static final int TOGGLE_Y = 32;

    /** Per-toggle light strip (the 6 px under each button). */
    private static final int TOGGLE_LIGHT_U = 36;
    private static final int TOGGLE_LIGHT_OFF_V = 160;
    private static final int TOGGLE_LIGHT_ON_V = 166;
    private static final int TOGGLE_LIGHT_H = 6;

    /** Include/exclude list-mode switch under the filter slots. */
    private static final int FILTER_MODE_X = 11;
    private static final int FILTER_MODE_Y = 72;
    private static final int FILTER_MODE_W = 40;
    private static final int FILTER_MODE_H = 16;

    /** Analog/binary output mode switch. */
    private static final int OUTPUT_MODE_X = 179;
    private static final int OUTPUT_MODE_Y = 35;
    private static final int OUTPUT_MODE_W = 42;
    private static final int OUTPUT_MODE_H = 18;

    /** Invert: a 6 px lamp beside an 18 px button carrying the icon. */
    private static final int INVERT_X = 155;
    private static final int INVERT_Y = 71;
    private static final int INVERT_LIGHT_OFF_U = 54;
    private static final int INVERT_LIGHT_ON_U = 60;
    private static final int INVERT_LIGHT_W = 6;
    private static final int INVERT_ICON_U = 66;
    private static final int INVERT_ICON_W = 12;
    private static final int INVERT_ICON_H = 6;

    /** Range slider: an 18×11 knob with a 6-wide fill strip beside it. */
    private static final int KNOB_U = 80;
    private static final int KNOB_W = 18;
    private static final int KNOB_H = 11;
    private static final int KNOB_X = 191;
    private static final int FILL_U = 100;
    private static final int FILL_W = 6;
    private static final int FILL_H = 69;
    private static final int FILL_X = 197;
    private static final int FILL_TOP = 65;

    /** Minimum time between slider ticks in ms, so dragging doesn't machine-gun the sound. */
    private static final long SLIDER_SOUND_COOLDOWN_MS = 40L;

    /**
     * Working copy of the block's settings; each widget edits these fields, and sendSettings
     * always ships all five together, so no field may be left stale.
     */
    private int detection;
    private boolean exclude;
    private boolean binary;
    private boolean inverted;
    private int range;

    private Slider slider;

    public LidarScreen(LidarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // The widgets below are positioned from leftPos and topPos, so they can only be added
        // after super.init has computed those from the window size.
        setWindowSize(WIDTH, 269);
        super.init();

        // Values are re-read from the block entity on every init, so reopening or resizing the
        // screen starts from what the block currently holds.
        LidarBlockEntity lidar = menu.contentHolder;
        detection = lidar.getDetection();
        exclude = lidar.isExclude();
        binary = lidar.isBinary();
        inverted = lidar.isInverted();
        range = lidar.getRange();

        // One toggle per LidarDetection constant in declaration order, 18 px apart; the nine
        // constants covered by icon() span x = 11 to 173.
        for (int i = 0; i < LidarDetection.values().length; i++)
            addRenderableWidget(new Toggle(leftPos + TOGGLE_X + i * BUTTON_SIZE, topPos + TOGGLE_Y, LidarDetection.values()[i]));

        // The switch state is an index into the options list, so false maps to 0 (include or
        // analog) and true to 1.
        addSwitch(FILTER_MODE_X, FILTER_MODE_Y, FILTER_MODE_W, FILTER_MODE_H, "filter", exclude ? 1 : 0,
                List.of(text("filter.include"), text("filter.exclude")),
                s -> text(s == 0 ? "filter.include.next" : "filter.exclude.next"),
                s -> {
                    exclude = s == 1;
                    sendSettings();
                });

        addSwitch(OUTPUT_MODE_X, OUTPUT_MODE_Y, OUTPUT_MODE_W, OUTPUT_MODE_H, "output", binary ? 1 : 0,
                List.of(text("output.analog"), text("output.binary")),
                s -> text(s == 0 ? "output.analog.next" : "output.binary.next"),
                s -> {
                    binary = s == 1;
                    sendSettings();
                });

        // Shifted left by the lamp width so the lamp sits before INVERT_X and the icon button
        // starts exactly at INVERT_X: 155 - 6 = 149.
        addRenderableWidget(new InvertButton(leftPos + INVERT_X - INVERT_LIGHT_W, topPos + INVERT_Y));

        // Top is FILL_TOP minus half a knob (65 - 5 = 60), so at full range the knob is centred on
        // the strip's top; the 80 px height reaches down to 140, past the strip's bottom at 134.
        slider = addRenderableWidget(new Slider(leftPos + KNOB_X, topPos + FILL_TOP - KNOB_H / 2));
    }

    private void addSwitch(int x, int y, int width, int height, String key, int state,
                           List<MutableComponent> options, IntFunction<MutableComponent> next,
                           Consumer<Integer> onChange) {
        // Options are set before the state that indexes them, and the change listener is attached
        // last, so setting the initial state cannot reach onChange and send a packet.
        Switch input = new Switch(leftPos + x, topPos + y, width, height, next);
        input.forOptions(options);
        input.titled(text(key));
        input.setState(state);
        input.calling(onChange);
        addRenderableWidget(input);
    }

    private void sendSettings() {
        PacketDistributor.sendToServer(new LidarSettingsPacket(detection, exclude, binary, inverted, range));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While the slider is held, dragging must sweep the value - the default dispatch only
        // ever reaches the hovered widget and cannot know a drag is already in progress.
        if (slider != null && slider.dragging) {
            // moveTo ends in setRange, which clamps, so dragging above or below the strip pins the
            // range at its ends.
            slider.moveTo(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (slider != null && slider.dragging) {
            // Drags only update the local value while moving; the single packet is sent here, when
            // the button is let go.
            slider.dragging = false;
            sendSettings();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        renderPlayerInventory(graphics, leftPos + 25, topPos + HEIGHT + 4);
        graphics.blit(TEXTURE, leftPos, topPos, 0, 0, WIDTH, HEIGHT);
        // Centred horizontally: x = leftPos + (227 - text width) / 2.
        graphics.drawString(font, title, leftPos + (WIDTH - font.width(title)) / 2, topPos + TITLE_Y, 0xFFFFFF, true);
    }

    @Override
    protected void renderForeground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.renderForeground(graphics, mouseX, mouseY, partialTicks);
        // Items bring their own tooltips, so the slot hint only shows on empty slots
        // past the 36 player inventory slots.
        if (menu.getCarried().isEmpty() && hoveredSlot != null && !hoveredSlot.hasItem()
                && hoveredSlot.index >= 36)
            graphics.renderComponentTooltip(font, List.of(
                    header(text("filter.slot")),
                    text("filter.slot.description").withStyle(ChatFormatting.GRAY)
            ), mouseX, mouseY);
    }

    private static MutableComponent text(String key) {
        return Component.translatable(KEY + key);
    }

    private static MutableComponent header(MutableComponent text) {
        return text.withStyle(style -> style.withColor(AbstractSimiWidget.HEADER_RGB.getRGB()));
    }

    private static MutableComponent hint(MutableComponent text) {
        return text.withStyle(style -> style.withColor(AbstractSimiWidget.HINT_RGB.getRGB()));
    }

    /** The stateful "State: ON/OFF" line used by every toggle tooltip. */
    private static MutableComponent state(boolean on) {
        // Grey label followed by a green on or red off value.
        return text("state").withStyle(ChatFormatting.GRAY)
                .append(text(on ? "state.on" : "state.off").withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private static ItemStack icon(LidarDetection detection) {
        // A switch expression over the enum must cover every constant, so adding a LidarDetection
        // constant requires a matching icon here.
        return new ItemStack(switch (detection) {
            case BLOCKS -> Items.GRASS_BLOCK;
            case FLUIDS -> Items.WATER_BUCKET;
            case NON_SOLID -> Items.SHORT_GRASS;
            case SEE_THROUGH -> Items.GLASS;
            case ENTITIES -> Items.ZOMBIE_HEAD;
            case PLAYERS -> Items.PLAYER_HEAD;
            case SHIPS -> Items.OAK_BOAT;
            case OWN_SHIP -> PropulsionBlocks.LIDAR.get();
            case PRECISE -> Items.OAK_FENCE;
        });
    }

    private class Toggle extends AbstractSimiWidget {
        private final LidarDetection option;
        private final ItemStack icon;

        Toggle(int x, int y, LidarDetection option) {
            // The widget is 24 px tall so the light strip under the button is part of the
            // clickable area too.
            super(x, y, BUTTON_SIZE, BUTTON_SIZE + TOGGLE_LIGHT_H);
            this.option = option;
            this.icon = LidarScreen.icon(option);
            updateTooltip();
        }

        private boolean on() {
            return option.in(detection);
        }

        private void updateTooltip() {
            String base = "detect." + option.id;
            List<Component> lines = new ArrayList<>();
            lines.add(header(text(base)));
            lines.add(text(base + ".description").withStyle(ChatFormatting.GRAY));
            lines.add(state(on()));
            lines.add(hint(text(base + (on() ? ".disable" : ".enable"))));
            // The list is rebuilt after every click because the state line and the enable or
            // disable hint depend on the current bit.
            toolTip.clear();
            toolTip.addAll(lines);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // XOR flips only this option's bit and leaves the other detections untouched; clicking
            // twice restores the mask.
            detection ^= option.bit();
            updateTooltip();
            sendSettings();
        }

        @Override
        protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            boolean on = on();
            // The button face and its light strip both take the on or off sprite from the same
            // bit.
            graphics.blit(TEXTURE, getX(), getY(), on ? BUTTON_ON_U : BUTTON_OFF_U, SPRITE_V, BUTTON_SIZE, BUTTON_SIZE);
            graphics.blit(TEXTURE, getX(), getY() + BUTTON_SIZE, TOGGLE_LIGHT_U, on ? TOGGLE_LIGHT_ON_V : TOGGLE_LIGHT_OFF_V,
                    BUTTON_SIZE, TOGGLE_LIGHT_H);
            if (isHovered) highlight(graphics, getX(), getY(), BUTTON_SIZE, BUTTON_SIZE);
            graphics.renderItem(icon, getX() + 1, getY() + 1);
        }
    }

    private class InvertButton extends AbstractSimiWidget {
        InvertButton(int x, int y) {
            // Width 24 equals the lamp (6) plus the 18 px button it draws.
            super(x, y, INVERT_ICON_W + INVERT_LIGHT_W * 2, BUTTON_SIZE);
            updateTooltip();
        }

        private void updateTooltip() {
            toolTip.clear();
            toolTip.add(header(text("invert")));
            toolTip.add(text("invert.description").withStyle(ChatFormatting.GRAY));
            toolTip.add(state(inverted));
            toolTip.add(hint(text(inverted ? "invert.disable" : "invert.enable")));
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            inverted = !inverted;
            updateTooltip();
            sendSettings();
        }

        @Override
        protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            int iconX = getX() + INVERT_LIGHT_W;
            // Lamp at the widget's left edge, then the button face, then the 12×6 icon centred on
            // the face at offsets 3 and 6.
            graphics.blit(TEXTURE, getX(), getY(), inverted ? INVERT_LIGHT_ON_U : INVERT_LIGHT_OFF_U, SPRITE_V, INVERT_LIGHT_W, BUTTON_SIZE);
            graphics.blit(TEXTURE, iconX, getY(), inverted ? BUTTON_ON_U : BUTTON_OFF_U, SPRITE_V, BUTTON_SIZE, BUTTON_SIZE);
            graphics.blit(TEXTURE, iconX + (BUTTON_SIZE - INVERT_ICON_W) / 2, getY() + (BUTTON_SIZE - INVERT_ICON_H) / 2,
                    INVERT_ICON_U, SPRITE_V, INVERT_ICON_W, INVERT_ICON_H);
            if (isHovered) highlight(graphics, iconX, getY(), BUTTON_SIZE, BUTTON_SIZE);
        }
    }

    private static void highlight(GuiGraphics graphics, int x, int y, int width, int height) {
        // Inset by 1 px on every side and drawn in translucent white over the sprite.
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0x30FFFFFF);
    }

    /** Click pitch rising with the range, from about 0.42 at 0 to about 0.92 at 64. */
    private static float sliderPitch(int range) {
        // The bracket runs from 5/15 at range 0 to 20/15 at MAX_RANGE; halved and offset by 0.25
        // this gives about 0.417 at the bottom and 0.917 at the top.
        return 0.25f + (5f + range * 15f / LidarBlockEntity.MAX_RANGE) / 15f * 0.5f;
    }

    /** Vertical range slider: a knob riding on the top of a fill strip. */
    private class Slider extends AbstractSimiWidget {
        /**
         * 65 + 69 = 134, relative to topPos; range 0 puts the fill top here.
         */
        private static final int BOTTOM = FILL_TOP + FILL_H; // bottom end of the fill strip
        /**
         * Set by onClick and cleared by the screen's mouseReleased, which is also what triggers
         * the packet.
         */
        boolean dragging;
        private long lastSound;

        Slider(int x, int y) {
            super(x, y, KNOB_W, KNOB_H + FILL_H);
            updateTooltip();
        }

        /** Fill height in pixels for the current range. */
        private int fillHeight() {
            // Linear map of range onto the 69 px strip: 0 gives 0 px and MAX_RANGE gives 69 px.
            return Math.round(range * FILL_H / (float) LidarBlockEntity.MAX_RANGE);
        }

        private void updateTooltip() {
            toolTip.clear();
            toolTip.add(header(text("range")));
            toolTip.add(text("range.description").withStyle(ChatFormatting.GRAY));
            toolTip.add(text("state").withStyle(ChatFormatting.GRAY)
                    .append(Component.translatable(KEY + "range.value", range).withStyle(ChatFormatting.WHITE)));
            toolTip.add(hint(text("range.change")));
        }

        /** Sets the range so the fill's top follows the mouse. */
        void moveTo(double mouseY) {
            // Pixels between the strip's bottom and the mouse: with the mouse at topPos + 100 this
            // is 134 - 100 = 34, giving round(34 × MAX_RANGE / 69), just under half the maximum.
            int filled = topPos + BOTTOM - (int) Math.round(mouseY);
            setRange(Math.round(filled * (float) LidarBlockEntity.MAX_RANGE / FILL_H));
        }

        /** Shared setter for click, drag (via moveTo) and wheel — value, clamp, tip, and the tick sound. */
        private void setRange(int value) {
            // Returning when the clamped value equals the current one skips both the tooltip
            // rebuild and the sound when a drag or wheel pushes past either end.
            int clamped = Math.max(0, Math.min(LidarBlockEntity.MAX_RANGE, value));
            if (clamped == range) return;
            range = clamped;
            updateTooltip();
            long now = Util.getMillis();
            // The value and tooltip are already updated; only the tick sound is dropped when the
            // last one played under 40 ms ago.
            if (now - lastSound < SLIDER_SOUND_COOLDOWN_MS) return;
            lastSound = now;
            Minecraft.getInstance().getSoundManager()
                    .play(SimpleSoundInstance.forUI(SoundEvents.LEVER_CLICK, sliderPitch(range), 0.2F));
        }

        /**
         * Left empty so pressing the slider makes no generic click; only the range-dependent tick
         * from setRange plays.
         */
        @Override
        public void playDownSound(SoundManager soundManager) {
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            dragging = true;
            moveTo(mouseY);
        }

        /**
         * Wheel nudges the range — shift by 8 for a quicker sweep. Sends immediately, unlike the
         * drag, which commits on release.
         */
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            // A purely horizontal scroll is declined so other handlers can take it.
            if (scrollY == 0) return false;
            int before = range;
            // Signum keeps one notch to one step regardless of how large scrollY is: up adds 1 (8
            // with shift), down subtracts.
            setRange(range + (int) Math.signum(scrollY) * (Screen.hasShiftDown() ? 8 : 1));
            // Compared against the old value because setRange may clamp to no change, in which
            // case nothing is sent.
            if (range != before) sendSettings();
            return true;
        }

        @Override
        protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            int filled = fillHeight();
            // Screen coordinates: the fill grows upward from topPos + 134, and the texture's v
            // offset is shifted down by the same amount so the bottom part of the strip sprite is
            // shown.
            int fillTop = topPos + BOTTOM - filled;
            if (filled > 0)
                graphics.blit(TEXTURE, leftPos + FILL_X, fillTop, FILL_U, SPRITE_V + FILL_H - filled, FILL_W, filled);
            int knobY = fillTop - KNOB_H / 2;
            graphics.blit(TEXTURE, getX(), knobY, KNOB_U, SPRITE_V, KNOB_W, KNOB_H);
            if (isHovered || dragging) highlight(graphics, getX(), knobY, KNOB_W, KNOB_H);
            String value = String.valueOf(range);
            // The value is drawn on the knob, centred across its 18 px width with one extra pixel
            // of rounding.
            graphics.drawString(font, value, getX() + (KNOB_W - font.width(value) + 1) / 2, knobY + 2, 0xFFFFFF, true);
        }
    }

    /** Icon-less selection scroll input: clicking flips the state, the state label stays centered. */
    private static class Switch extends SelectionScrollInput {
        private final IntFunction<MutableComponent> next;

        Switch(int x, int y, int width, int height, IntFunction<MutableComponent> next) {
            super(x, y, width, height);
            this.next = next;
        }

        @Override
        protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            // An out-of-range index draws nothing instead of failing on options.get.
            if (state < 0 || state >= options.size()) return;
            Component label = options.get(state);
            Font font = Minecraft.getInstance().font;
            // Shrinks the label to fit the width and centres it in the widget.
            float scale = Math.min(1f, (width - 4f) / font.width(label));
            graphics.pose().pushPose();
            // Moves the origin to the widget's horizontal centre and vertically centres the scaled
            // 8 px text line, so the label is drawn at x = -width / 2.
            graphics.pose().translate(getX() + width / 2f, getY() + (height - 8f * scale) / 2f + 0.5f, 0);
            graphics.pose().scale(scale, scale, 1);
            graphics.drawString(font, label, -font.width(label) / 2, 0, 0xFFFFFF, true);
            graphics.pose().popPose();
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // Clicking alternates between index 0 and 1 only, so each Switch is meant for exactly
            // two options.
            state = state == 0 ? 1 : 0;
            onChanged();
        }

        @Override
        protected void updateTooltip() {
            // The hint is replaced before the base class builds the tooltip, so it describes what
            // the next click changes for the current state.
            if (next != null) hint = next.apply(state);
            super.updateTooltip();
        }
    }
}
