// Stand-in for catnip's AnimationTickHolder (not the real class): no frames are rendered, so render time and
// partial ticks stay 0.
package net.createmod.catnip.animation;

public final class AnimationTickHolder {
    private AnimationTickHolder() {
    }

    public static float getRenderTime() {
        // Catnip returns the elapsed animation ticks plus the current partial tick here, not a
        // fixed 0.
        return 0;
    }

    public static float getPartialTicks() {
        return 0;
    }
}
