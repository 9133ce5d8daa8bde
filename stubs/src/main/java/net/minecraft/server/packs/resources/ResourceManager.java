// Stand-in for Minecraft's ResourceManager (not the real interface): the data packs' files, of which nothing reads any here.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    enum Empty implements ResourceManager {
        INSTANCE
    }
}
