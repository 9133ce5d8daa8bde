// Stand-in for Sable's ClientSubLevel (not the real class): a ship as the client sees it.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.client.multiplayer.ClientLevel;
import org.jetbrains.annotations.Nullable;

public class ClientSubLevel extends SubLevel {
    public ClientSubLevel(ClientLevel level, @Nullable String name) {
        super(level, name);
    }
}
