// Stand-in for CC:Tweaked's ILuaAPI (not the real class): a global Lua API with its names and a shutdown hook.
package dan200.computercraft.api.lua;

public interface ILuaAPI {
    String[] getNames();

    default void shutdown() {
    }
}
