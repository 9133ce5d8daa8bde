// Stand-in for Minecraft's ResourceManagerReloadListener (not the real interface): a reload listener that does its work
// in one step once the data is loaded.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);
}
