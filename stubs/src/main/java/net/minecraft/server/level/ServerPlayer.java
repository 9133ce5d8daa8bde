// Stand-in for Minecraft's ServerPlayer (not the real class): a player on the server with a permission level.
package net.minecraft.server.level;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final int permissionLevel;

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

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, source, volume, pitch);
    }
}
