// Stand-in for CC:Tweaked's IComputerAccess (not the real class): the computer a peripheral is attached to.
package dan200.computercraft.api.peripheral;

import org.jetbrains.annotations.Nullable;

public interface IComputerAccess {
    void queueEvent(String event, @Nullable Object... arguments);

    @Nullable
    IPeripheral getAvailablePeripheral(String name);
}
