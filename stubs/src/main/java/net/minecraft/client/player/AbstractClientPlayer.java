// Stand-in for Minecraft's AbstractClientPlayer (not the real class): a player on the client with a skin.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    private static final PlayerSkin DEFAULT_SKIN =
            new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), PlayerSkin.Model.WIDE);

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
    }

    /**
     * Always the wide default; Minecraft uses the skin from the player's listing.
     */
    public PlayerSkin getSkin() {
        return DEFAULT_SKIN;
    }
}
