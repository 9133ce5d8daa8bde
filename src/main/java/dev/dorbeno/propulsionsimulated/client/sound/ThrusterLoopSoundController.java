/*
 * Called on the client for each thruster block entity, it keeps at most one looping sound per
 * block entity in PLAYING. Each call recomputes whether the thruster runs and at what volume. A
 * stale or mismatched sound is stopped and removed first, and then a new one is started if the
 * thruster should be heard.
 */
package dev.dorbeno.propulsionsimulated.client.sound;

import dev.dorbeno.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.content.thruster.SoundMufflerBehaviour;
import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client only, reached through ThrusterSoundHooks by name. Each running controller block keeps
 * one looping sound, at the hush kit's volume multiplier; it stops when the thruster stops.
 */
public final class ThrusterLoopSoundController {
    /**
     * Weak keys let block entities that are no longer referenced drop out of the map without an
     * explicit remove.
     */
    private static final Map<AbstractThrusterBlockEntity, SoundInstance> PLAYING = new WeakHashMap<>();

    private ThrusterLoopSoundController() {
    }

    public static void tick(final AbstractThrusterBlockEntity blockEntity) {
        final SoundInstance playing = PLAYING.get(blockEntity);
        // Only a controller (controllerPos is null) that is not removed and has thrust above zero
        // counts as running, so member blocks stay silent.
        final boolean running = blockEntity.controllerPos == null && !blockEntity.isRemoved() && blockEntity.getCurrentThrust() > 0;
        final float volume = SoundMufflerBehaviour.getVolumeMultiplier(blockEntity);
        // A sound instance keeps the volume it was created with, so a volume change stops it here
        // and the block below creates a replacement at the new volume.
        if (playing != null && (!running || playing.getVolume() != volume)) {
            Minecraft.getInstance().getSoundManager().stop(playing);
            PLAYING.remove(blockEntity);
        }
        // Also true right after the removal above, which is what restarts a sound whose volume
        // changed.
        if (running && !PLAYING.containsKey(blockEntity)) {
            // The sound loops with no delay and linear attenuation, at the block's centre (block
            // coordinates plus 0.5), and is not relative to the listener.
            final SoundInstance loop = new SimpleSoundInstance(PropulsionSoundEvents.THRUSTER_LOOP.get().getLocation(),
                    SoundSource.BLOCKS, volume, 1f, RandomSource.create(), true, 0, SoundInstance.Attenuation.LINEAR,
                    blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5,
                    blockEntity.getBlockPos().getZ() + 0.5, false);
            PLAYING.put(blockEntity, loop);
            Minecraft.getInstance().getSoundManager().play(loop);
        }
    }
}
