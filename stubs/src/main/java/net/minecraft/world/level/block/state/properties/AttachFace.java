// Stand-in for Minecraft's AttachFace (not the real enum): which face of its support a lever-like block hangs on.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING
}
