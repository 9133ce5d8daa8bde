// Stand-in for Minecraft's PreparableReloadListener (not the real interface): something reloaded with the server's data.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
