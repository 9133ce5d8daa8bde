// Stand-in for Minecraft's ServerPlayer (not the real class): a player on the server with a permission level and
// the payloads sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<CustomPacketPayload> receivedPayloads = new ArrayList<>();
    private final int permissionLevel;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(level);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /**
     * Opens the menu on the server and, when this is the local player, builds the client's menu from the extra
     * data through its menu type.
     */
    public java.util.OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // Counts up without end, where the game wraps the id back to 1 after 100.
        int id = ++containerCounter;
        // A null menu is kept, where the game returns an empty OptionalInt.
        containerMenu = provider.createMenu(id, getInventory(), this);
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(getUUID())) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
            extraData.accept(buf);
            local.containerMenu = containerMenu.getType().create(id, local.getInventory(), buf);
            MenuScreens.openScreen(local.containerMenu, provider.getDisplayName());
        }
        return java.util.OptionalInt.of(id);
    }

    public java.util.OptionalInt openMenu(MenuProvider provider, net.minecraft.core.BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, source, volume, pitch);
    }
}
