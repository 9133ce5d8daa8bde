// Stand-in for catnip's Color (not the real class): an ARGB colour, opaque unless an alpha is set.
package net.createmod.catnip.theme;

public class Color {
    private int value;

    public Color(int rgb) {
        this.value = 0xFF000000 | rgb;
    }

    public Color setAlpha(float alpha) {
        value = (value & 0xFFFFFF) | Math.round(Math.clamp(alpha, 0f, 1f) * 255) << 24;
        return this;
    }

    public int getRGB() {
        return value;
    }
}
