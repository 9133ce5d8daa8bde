/*
 * Holds three values per particle: a size factor, the owner's scale, and whether that scale
 * updates. Call initialize once at spawn, then resize on each owner scale change. multiply may
 * come at any time, because size multiplies the two values only when it is read.
 */
package dev.dorbeno.propulsionsimulated.particles;

/**
 * Size and motion factors of a particle that may ride a scaled sub-level. The size is the particle's
 * own scale factor times the owner's scale; motion and the collision gap follow the owner's scale.
 * Without the scaling mod a sub-level's scale never changes, so the scale captured at spawn is kept;
 * with it, each resize follows the owner's current scale.
 */
public class ParticleScale {
    private double factor = 1.0;
    private double owner = 1.0;
    private boolean followsResize;

    /** A usable scale: positive and finite, else 1. */
    public static double valid(final double scale) {
        // Zero, negatives, NaN and infinities all become 1, so size and motion never collapse to
        // zero or turn non-finite.
        return Double.isFinite(scale) && scale > 0.0 ? scale : 1.0;
    }

    public void multiply(final float factor) {
        // Factors compound: multiplying by 0.5 and then by 2 gives 1.
        this.factor *= factor;
    }

    public void initialize(final double initialOwnerScale, final boolean pym) {
        this.owner = valid(initialOwnerScale);
        this.followsResize = pym;
    }

    public void resize(final double ownerScale) {
        // When followsResize is false the scale stays as initialize set it, and calls here are
        // ignored.
        if (this.followsResize) {
            this.owner = valid(ownerScale);
        }
    }

    public float size() {
        // E.g. factor 0.5 and owner 4 give size 2.
        return (float) (this.factor * this.owner);
    }

    public double motion() {
        return this.owner;
    }

    public double owner() {
        return this.owner;
    }
}
