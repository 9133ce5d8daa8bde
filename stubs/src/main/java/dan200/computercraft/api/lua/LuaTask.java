// Stand-in for CC:Tweaked's LuaTask (not the real class): a task for the server thread.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface LuaTask {
    @Nullable
    Object[] execute() throws LuaException;
}
