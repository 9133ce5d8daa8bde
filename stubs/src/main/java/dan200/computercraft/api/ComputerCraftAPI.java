// Stand-in for CC:Tweaked's ComputerCraftAPI (not the real class): keeps the registered Lua API factories.
package dan200.computercraft.api;

import dan200.computercraft.api.lua.ILuaAPIFactory;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComputerCraftAPI {
    private static final List<ILuaAPIFactory> API_FACTORIES = new CopyOnWriteArrayList<>();

    private ComputerCraftAPI() {
    }

    public static void registerAPIFactory(ILuaAPIFactory factory) {
        API_FACTORIES.add(Objects.requireNonNull(factory, "factory"));
    }

    public static List<ILuaAPIFactory> getAPIFactories() {
        return List.copyOf(API_FACTORIES);
    }
}
