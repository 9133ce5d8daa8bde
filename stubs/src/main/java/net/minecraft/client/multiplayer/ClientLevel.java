// Stand-in for Minecraft's ClientLevel (not the real class): the client's copy of a level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();

    public ClientLevel() {
        super(true);
    }

    @Override
    public List<Player> players() {
        return players;
    }
}
