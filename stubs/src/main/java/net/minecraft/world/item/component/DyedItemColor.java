// Stand-in for Minecraft's DyedItemColor (not the real class): an item's dye colour.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

public record DyedItemColor(int rgb, boolean showInTooltip) {
    /**
     * Reads and writes only the bare int, decoding with showInTooltip true; Minecraft's codec also
     * carries show_in_tooltip.
     */
    public static final Codec<DyedItemColor> CODEC = Codec.INT.xmap(rgb -> new DyedItemColor(rgb, true), DyedItemColor::rgb);
}
