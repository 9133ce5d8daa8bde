// Stand-in for Minecraft's LocalPlayer (not the real class): the client's own player and its connection; closing its
// menu also closes the same player's menu on the in-process server, as the close packet would.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection = new ClientPacketListener();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void closeContainer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        if (serverPlayer != null)
            serverPlayer.closeContainer();
        super.closeContainer();
        // Writes the field directly, so unlike Minecraft's setScreen no removed() callback runs on
        // the old screen.
        Minecraft.getInstance().screen = null;
    }
}
