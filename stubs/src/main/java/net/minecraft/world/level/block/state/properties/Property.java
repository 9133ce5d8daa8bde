// Stand-in for Minecraft's Property (not the real class): a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Properties compare by identity here; Minecraft's compare by name and value class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;
    private final List<T> values;

    protected Property(String name, Class<T> type, List<T> values) {
        this.name = name;
        this.type = type;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return type;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
