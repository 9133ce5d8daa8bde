// Stand-in for Minecraft's SoundEvents (not the real class): the vanilla sound ids the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent LEVER_CLICK = new SoundEvent(ResourceLocation.withDefaultNamespace("block.lever.click"));

    private SoundEvents() {
    }
}
