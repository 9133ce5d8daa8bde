// Stand-in for Minecraft's SoundInstance (not the real interface): what a played sound is.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    enum Attenuation {
        NONE, LINEAR
    }
}
