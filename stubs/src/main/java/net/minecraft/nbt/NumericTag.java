// Stand-in for Minecraft's NumericTag (not the real class): a number tag.
package net.minecraft.nbt;

/**
 * One record holds every number kind, where the game has ByteTag, IntTag and others.
 */
public record NumericTag(Number value) implements Tag {
    public static NumericTag valueOf(byte b) { return new NumericTag(b); }
    public static NumericTag valueOf(int i) { return new NumericTag(i); }
    public static NumericTag valueOf(long l) { return new NumericTag(l); }
    public static NumericTag valueOf(float f) { return new NumericTag(f); }
    public static NumericTag valueOf(double d) { return new NumericTag(d); }

    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public byte getAsByte() { return value.byteValue(); }

    @Override
    public Tag copy() {
        return this;
    }
}
