// Stand-in for CC:Tweaked's ILuaCallback (not the real class): resumes a pending call with an event.
package dan200.computercraft.api.lua;

@FunctionalInterface
public interface ILuaCallback {
    MethodResult resume(Object[] args) throws LuaException;
}
