// Stand-in for CC:Tweaked's ILuaContext (not the real class): runs tasks on the server thread.
package dan200.computercraft.api.lua;

public interface ILuaContext {
    long issueMainThreadTask(LuaTask task) throws LuaException;
}
