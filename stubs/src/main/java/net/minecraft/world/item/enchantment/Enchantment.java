// Stand-in for Minecraft's Enchantment (not the real class): enchantments are only named by key here.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
