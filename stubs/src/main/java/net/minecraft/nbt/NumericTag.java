// Stand-in for Minecraft's NumericTag (not the real class): a number tag of the given type id.
package net.minecraft.nbt;

public record NumericTag(byte getId, Number value) implements Tag {
    public static NumericTag valueOf(byte b) { return new NumericTag(TAG_BYTE, b); }
    public static NumericTag valueOf(int i) { return new NumericTag(TAG_INT, i); }
    public static NumericTag valueOf(long l) { return new NumericTag(TAG_LONG, l); }
    public static NumericTag valueOf(float f) { return new NumericTag(TAG_FLOAT, f); }
    public static NumericTag valueOf(double d) { return new NumericTag(TAG_DOUBLE, d); }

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
