// Stand-in for Minecraft's LevelReader (not the real class).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
