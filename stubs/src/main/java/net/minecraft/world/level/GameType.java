// Stand-in for Minecraft's GameType (not the real class): the game modes a player plays in.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
