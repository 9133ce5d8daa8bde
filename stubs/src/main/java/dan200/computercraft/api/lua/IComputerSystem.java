// Stand-in for CC:Tweaked's IComputerSystem (not the real class): the computer an API belongs to, with its level and position.
package dan200.computercraft.api.lua;

import dan200.computercraft.api.peripheral.IComputerAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

public interface IComputerSystem extends IComputerAccess {
    @Nullable
    ServerLevel getLevel();

    @Nullable
    BlockPos getPosition();
}
