/*
 * Each constant owns bit 1 << ordinal in an int mask, tested with in(). ALL sets one bit per
 * declared constant, and DEFAULTS ORs together the constants marked enabledByDefault.
 */
package dev.dorbeno.propulsionsimulated.content.lidar;

// Bitmask of object types the lidar can see. The order is the stable save/network format:
// append new types, never reorder or remove.
public enum LidarDetection {

    BLOCKS("blocks", true),
    FLUIDS("fluids", false),
    NON_SOLID("non_solid", false),
    SEE_THROUGH("see_through", true),
    ENTITIES("entities", true),
    PLAYERS("players", true),
    SHIPS("ships", true),
    OWN_SHIP("own_ship", false),
    PRECISE("precise", true);

    /**
     * With nine constants this is (1 << 9) - 1 = 511.
     */
    public static final int ALL = (1 << values().length) - 1;
    /**
     * BLOCKS, SEE_THROUGH, ENTITIES, PLAYERS, SHIPS and PRECISE give 1 + 8 + 16 + 32 + 64 + 256 =
     * 377.
     */
    public static final int DEFAULTS = defaults();

    public final String id;
    private final boolean enabledByDefault;

    LidarDetection(final String id, final boolean enabledByDefault) {
        this.id = id;
        this.enabledByDefault = enabledByDefault;
    }

    public int bit() {
        return 1 << this.ordinal();
    }

    public boolean in(final int detection) {
        return (detection & this.bit()) != 0;
    }

    private static int defaults() {
        int mask = 0;
        for (final LidarDetection type : values()) {
            if (type.enabledByDefault) {
                mask |= type.bit();
            }
        }
        return mask;
    }
}
