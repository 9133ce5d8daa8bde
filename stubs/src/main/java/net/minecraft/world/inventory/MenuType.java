// Stand-in for Minecraft's MenuType (not the real class).
package net.minecraft.world.inventory;

public class MenuType<T> {
}
