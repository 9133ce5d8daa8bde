/*
 * Checks the sound a vector thruster plays on the client. A test level is booted and a thruster
 * facing up is placed; each level tick should then start or update at most one loop in the sound
 * manager's playing list. Redstone input is set by round-tripping the block entity's saved tag. A
 * hush kit is then put into the muffler behaviour's slot to check the volume drop.
 */
package dev.dorbeno.propulsionsimulated.content.thruster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster.VectorThrusterBlockEntity;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ThrusterLoopSoundTest {
    @Test
    void aRunningThrusterLoopsItsSoundMuffledByAHushKit() {
        TestMod.boot();
        ClientLevel level = new ClientLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        VectorThrusterBlockEntity thruster = TestMod.place(level, pos, ThrusterForceTest.vectorThruster(Direction.UP));
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        // The playing list is shared client state, so it is emptied first; sounds from earlier
        // tests would otherwise enter the counts.
        sounds.playing.clear();
        level.tick();
        assertTrue(sounds.playing.isEmpty(), "an idle thruster is silent");

        // Saving, editing and reloading the tag sets the redstone input the way a sync would, with
        // no powered neighbour block needed.
        CompoundTag synced = thruster.saveWithoutMetadata(level.registryAccess());
        synced.putInt("RedstoneInput", 15);
        thruster.loadWithComponents(synced, level.registryAccess());
        level.tick();
        assertEquals(1, sounds.playing.size());
        SoundInstance loop = sounds.playing.get(0);
        assertEquals(PropulsionSoundEvents.THRUSTER_LOOP.get().getLocation(), loop.getLocation());
        assertEquals(1f, loop.getVolume());

        thruster.getBehaviour(SoundMufflerBehaviour.TYPE).getItemHandler().setStackInSlot(0, new ItemStack(PropulsionItems.HUSH_KIT.get()));
        level.tick();
        // Still one entry after the kit goes in: muffling changes the volume of the running loop
        // and adds no second sound.
        assertEquals(1, sounds.playing.size());
        assertEquals(SoundMufflerBehaviour.MUFFLED_VOLUME, sounds.playing.get(0).getVolume());
    }
}
