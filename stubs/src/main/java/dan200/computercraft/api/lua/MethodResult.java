// Stand-in for CC:Tweaked's MethodResult (not the real class): values returned to Lua, or a wait for an event.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public final class MethodResult {
    private final Object[] result;
    private final ILuaCallback callback;

    private MethodResult(Object[] result, ILuaCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    public static MethodResult of(Object... values) {
        return new MethodResult(values, null);
    }

    public static MethodResult pullEvent(@Nullable String filter, ILuaCallback callback) {
        return new MethodResult(null, event -> filter == null || filter.equals(event[0])
                ? callback.resume(event) : pullEvent(filter, callback));
    }

    public Object[] getResult() {
        return result;
    }

    public ILuaCallback getCallback() {
        return callback;
    }
}
