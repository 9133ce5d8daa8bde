// Stand-in for CC:Tweaked's ILuaAPIFactory (not the real class): makes an API for a computer, or null for none.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ILuaAPIFactory {
    @Nullable
    ILuaAPI create(IComputerSystem computer);
}
