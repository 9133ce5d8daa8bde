/*
 * Drives the vector core item through its use, inventory-tick and serialization paths. The first
 * test shows that a plain use passes and that a sneaking use toggles the stored enabled flag. That
 * toggle records a sound on the level and puts the item on a 20-tick cooldown. The second test
 * wears a core past its maximum damage and checks that it stops one point short of breaking and
 * reports depleted. A depleted core refuses toggling and plays the enable sound only once
 * repaired. The third test round-trips VectorCoreState through its NBT codec and stream codec, and
 * parses a tag that carries only three of its fields.
 */
package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbeno.propulsionsimulated.TestMod;
import dev.dorbeno.propulsionsimulated.registries.PropulsionItems;
import dev.dorbeno.propulsionsimulated.registries.PropulsionSoundEvents;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class VectorCoreItemTest {
    @Test
    void sneakUseTogglesWithACooldownAndASound() {
        // The mod is booted before any registry holder below is read.
        TestMod.boot();
        ClientLevel level = new ClientLevel();
        Player player = new Player(level);
        ItemStack core = new ItemStack(PropulsionItems.VECTOR_CORE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, core);

        // Without sneaking, use returns PASS and leaves the state at its default, which the next
        // assertion shows is enabled.
        assertEquals(InteractionResult.PASS, core.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult());
        assertTrue(VectorCoreState.isEnabled(core));

        // Sneaking flips enabled to false, so the disable sound is played, and it is the only
        // sound recorded so far.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, core.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult());
        assertFalse(VectorCoreState.isEnabled(core));
        assertEquals(List.of(PropulsionSoundEvents.VECTOR_CORE_DISABLE.get()), level.playedSounds);
        assertTrue(player.getCooldowns().isOnCooldown(core.getItem()));
        // Nineteen ticks leave the cooldown running and the twentieth ends it, so the cooldown
        // lasts exactly 20 player ticks from the toggle.
        for (int i = 0; i < 19; i++)
            player.tick();
        assertTrue(player.getCooldowns().isOnCooldown(core.getItem()));
        player.tick();
        assertFalse(player.getCooldowns().isOnCooldown(core.getItem()));

        // Off cooldown and still sneaking, a second use turns the core back on. playedSounds keeps
        // its order, so index 1 holds this second sound.
        core.getItem().use(level, player, InteractionHand.MAIN_HAND);
        assertTrue(VectorCoreState.isEnabled(core));
        assertEquals(PropulsionSoundEvents.VECTOR_CORE_ENABLE.get(), level.playedSounds.get(1));
    }

    @Test
    void aCoreWornToItsLimitIsDepletedAndNeverBreaks() {
        ServerLevel level = TestMod.serverLevel();
        ServerPlayer player = new ServerPlayer(level, 0);
        ItemStack core = new ItemStack(PropulsionItems.VECTOR_CORE.get());
        // Every break callback here throws, so a break would fail the test. Damage of maxDamage -
        // 3 leaves the core short of depleted.
        core.hurtAndBreak(core.getMaxDamage() - 3, level, null, item -> {
            throw new AssertionError("broke");
        });
        assertFalse(VectorCoreState.isDepleted(core));
        // For a maximum M, two more hits of 5 would carry damage from M-3 to M+7, yet the
        // assertions below show it held at M-1 with the stack intact, which is the depleted state.
        core.hurtAndBreak(5, level, null, item -> {
            throw new AssertionError("broke");
        });
        core.hurtAndBreak(5, level, null, item -> {
            throw new AssertionError("broke");
        });
        assertEquals(1, core.getCount());
        assertEquals(core.getMaxDamage() - 1, core.getDamageValue());
        assertTrue(VectorCoreState.isDepleted(core));
        // Depletion alone makes isWorking false, though nothing here toggled the core off.
        assertFalse(VectorCoreState.isWorking(core));

        // The inventory tick records the depleted display state and plays no enable sound while
        // the core is worn out.
        core.getItem().inventoryTick(core, level, player, 0, true);
        assertTrue(VectorCoreState.showsDepleted(core));
        assertTrue(level.playedSounds.isEmpty(), "no enable sound while depleted");

        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, core);
        // While depleted, a sneaking use returns PASS, so the core cannot be toggled.
        assertEquals(InteractionResult.PASS, core.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult());

        // Repairing to zero damage and ticking again leaves the depleted display, and that change
        // plays the enable sound once.
        core.setDamageValue(0);
        core.getItem().inventoryTick(core, level, player, 0, true);
        assertEquals(List.of(PropulsionSoundEvents.VECTOR_CORE_ENABLE.get()), level.playedSounds, "repair plays the enable sound");
    }

    @Test
    void theStateSurvivesItsCodecAndStreamCodec() {
        TestMod.boot();
        // Constructor positions 1, 3 and 4 are enabled, changed_at and phase, as the last
        // assertion shows; all five values survive both codecs unchanged.
        VectorCoreState state = new VectorCoreState(false, true, 1234L, 42.5f, 1240L);
        Tag tag = VectorCoreState.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow();
        assertEquals(state, VectorCoreState.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow());

        // Encode and decode share one buffer, so decode reads exactly the bytes just written.
        ByteBuf buf = Unpooled.buffer();
        VectorCoreState.STREAM_CODEC.encode(buf, state);
        assertEquals(state, VectorCoreState.STREAM_CODEC.decode(buf));

        // A tag holding only enabled, changed_at and phase still parses: the second flag defaults
        // to false and the final long to 0.
        CompoundTag old = new CompoundTag();
        old.putBoolean("enabled", true);
        old.putLong("changed_at", 7L);
        old.putFloat("phase", 3f);
        assertEquals(new VectorCoreState(true, false, 7L, 3f, 0L), VectorCoreState.CODEC.parse(NbtOps.INSTANCE, old).getOrThrow());
    }
}
