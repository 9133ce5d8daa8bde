// Stand-in for CC:Tweaked's IArguments (not the real class): the Lua arguments of a call, with typed getters.
package dan200.computercraft.api.lua;

import java.util.Map;
import java.util.Optional;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface IArguments {
    @Nullable
    Object get(int index);

    default double getDouble(int index) throws LuaException {
        if (!(get(index) instanceof Number value)) throw badArgument(index, "number");
        return value.doubleValue();
    }

    /**
     * The plain cast truncates, so NaN gives 0 and infinities clamp to the int limits, whereas
     * CC:Tweaked's getInt rejects non-finite numbers with a LuaException.
     */
    default int getInt(int index) throws LuaException {
        return (int) getDouble(index);
    }

    default boolean getBoolean(int index) throws LuaException {
        if (!(get(index) instanceof Boolean value)) throw badArgument(index, "boolean");
        return value;
    }

    default String getString(int index) throws LuaException {
        if (!(get(index) instanceof String value)) throw badArgument(index, "string");
        return value;
    }

    default Map<?, ?> getTable(int index) throws LuaException {
        if (!(get(index) instanceof Map<?, ?> value)) throw badArgument(index, "table");
        return value;
    }

    default Optional<String> optString(int index) throws LuaException {
        return get(index) == null ? Optional.empty() : Optional.of(getString(index));
    }

    private LuaException badArgument(int index, String expected) {
        Object value = get(index);
        String actual = value == null ? "nil" : value instanceof Number ? "number" : value instanceof String ? "string"
                : value instanceof Boolean ? "boolean" : value instanceof Map ? "table" : "userdata";
        return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got " + actual + ")");
    }
}
