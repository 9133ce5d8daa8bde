package dev.dorbeno.propulsionsimulated.content.propulsion_core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dorbeno.propulsionsimulated.registries.PropulsionDataComponents;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Stored state of a vector core: whether it is enabled and depleted, when that last changed,
 * the rotation phase at that moment and when the last flash started.
 */
public record VectorCoreState(boolean enabled, boolean depleted, long changedAt, float phase, long flashedAt) {
    /**
     * All durations here are in game ticks. The phase runs in [0, 120).
     */
    public static final int FADE_TICKS = 20;
    private static final int PHASE_PERIOD = 120;
    private static final int FLASH_TICKS = 14;

    /**
     * depleted and flashed_at are optional with defaults, so stored data lacking them still
     * decodes.
     */
    public static final Codec<VectorCoreState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("enabled").forGetter(VectorCoreState::enabled),
        Codec.BOOL.optionalFieldOf("depleted", false).forGetter(VectorCoreState::depleted),
        Codec.LONG.fieldOf("changed_at").forGetter(VectorCoreState::changedAt),
        Codec.FLOAT.fieldOf("phase").forGetter(VectorCoreState::phase),
        Codec.LONG.optionalFieldOf("flashed_at", 0L).forGetter(VectorCoreState::flashedAt)
    ).apply(instance, VectorCoreState::new));

    /**
     * Field order here must match the record constructor.
     */
    public static final StreamCodec<ByteBuf, VectorCoreState> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.BOOL, VectorCoreState::enabled,
        ByteBufCodecs.BOOL, VectorCoreState::depleted,
        ByteBufCodecs.VAR_LONG, VectorCoreState::changedAt,
        ByteBufCodecs.FLOAT, VectorCoreState::phase,
        ByteBufCodecs.VAR_LONG, VectorCoreState::flashedAt,
        VectorCoreState::new
    );

    /** Defaults to enabled when no state is stored. */
    public static boolean isEnabled(ItemStack stack) {
        VectorCoreState state = get(stack);
        return state == null || state.enabled;
    }

    public static boolean isDepleted(ItemStack stack) {
        // Depleted one point before breaking; with max damage 100 that is damage 99. A stack that
        // cannot be damaged is never depleted.
        return stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage() - 1;
    }

    public static boolean isWorking(ItemStack stack) {
        return isEnabled(stack) && !isDepleted(stack);
    }

    /** The depleted flag as last stored; falls back to the durability check without a state. */
    public static boolean showsDepleted(ItemStack stack) {
        VectorCoreState state = get(stack);
        return state == null ? isDepleted(stack) : state.depleted;
    }

    public static void setEnabled(ItemStack stack, boolean enabled, long gameTime) {
        VectorCoreState state = get(stack);
        // Keeps the stored depleted flag rather than rechecking durability; syncDepleted refreshes
        // it on the next server tick.
        update(stack, enabled, state != null && state.depleted, gameTime);
    }

    /** Called from inventoryTick; returns whether the stored state changed. */
    public static boolean syncDepleted(ItemStack stack, long gameTime) {
        return update(stack, isEnabled(stack), isDepleted(stack), gameTime);
    }

    /** Rotation phase at the given time, wrapped to the phase period. */
    public static float phaseAt(ItemStack stack, double time) {
        VectorCoreState state = get(stack);
        if (state != null)
            return state.phaseAt(time);
        // Without stored state, a working core spins at full speed, e.g. time 250 gives phase 10.
        return isDepleted(stack) ? 0f : wrap(time);
    }

    /** Flash strength: 1 at the last state change, fading to 0 over {@link #FLASH_TICKS} ticks. */
    public static float flashAt(ItemStack stack, double time) {
        VectorCoreState state = get(stack);
        if (state == null)
            return 0f;
        double elapsed = time - state.flashedAt;
        // A flash stamped up to 14 ticks ahead shows at full strength through the clamp. One
        // stamped further ahead shows nothing.
        if (elapsed < -FLASH_TICKS)
            return 0f; // flash stamped well ahead of the current time
        return (float) Mth.clamp(1 - elapsed / FLASH_TICKS, 0, 1);
    }

    private static VectorCoreState get(ItemStack stack) {
        return stack.get(PropulsionDataComponents.VECTOR_CORE_STATE.get());
    }

    /** Stores a new state if enabled or depleted changed, keeping the phase continuous; returns whether it did. */
    private static boolean update(ItemStack stack, boolean enabled, boolean depleted, long gameTime) {
        VectorCoreState old = get(stack);
        // Missing state counts as enabled, not depleted and at full speed for FADE_TICKS already.
        // Its phase is chosen so phaseAt(gameTime) equals wrap(gameTime), the same value the
        // stateless phaseAt gives.
        if (old == null)
            old = new VectorCoreState(true, false, gameTime - FADE_TICKS,
                wrap(gameTime - travel(true, FADE_TICKS)), 0);
        // Nothing is written, and no flash starts, unless enabled or depleted actually changed.
        if (old.enabled == enabled && old.depleted == depleted)
            return false;

        long changedAt = old.changedAt;
        float phase = old.phase;
        boolean spinning = enabled && !depleted;
        if (spinning != old.spinning()) {
            // Reversing mid-fade picks the point on the new curve with the same current speed.
            // Stopping 5 ticks into a spin-up (speed 5/20) gives changedAt = gameTime - 15, where
            // the slow-down speed is also 1 - 15/20.
            long elapsed = Mth.clamp(gameTime - old.changedAt, 0, FADE_TICKS);
            changedAt = gameTime - (FADE_TICKS - elapsed); // reversed onset, same curve
            // rebase the phase so the rotation continues from where it is now
            phase = wrap(old.phaseAt(gameTime) - travel(spinning, gameTime - changedAt));
        }
        stack.set(PropulsionDataComponents.VECTOR_CORE_STATE.get(),
            new VectorCoreState(enabled, depleted, changedAt, phase, gameTime));
        return true;
    }

    private boolean spinning() {
        return enabled && !depleted;
    }

    private float phaseAt(double time) {
        return wrap(phase + travel(spinning(), time - changedAt));
    }

    /**
     * Phase travelled since the change: when spinning, a quadratic speed-up over {@link #FADE_TICKS}
     * followed by constant speed; when stopped, a quadratic slow-down over {@link #FADE_TICKS}.
     */
    private static double travel(boolean spinning, double elapsed) {
        double fade = Mth.clamp(elapsed, 0, FADE_TICKS);
        // Area under a speed that rises linearly from 0 to 1 over the fade. Elapsed 10 gives 2.5.
        // Spinning for 30 ticks travels 10 + 10 = 20. A full stop travels 20 - 10 = 10 in total.
        double rampUp = fade * fade / (2 * FADE_TICKS);
        return spinning ? rampUp + Math.max(0, elapsed - FADE_TICKS) : fade - rampUp;
    }

    private static float wrap(double phase) {
        // positiveModulo keeps negative inputs in range, e.g. -5 becomes 115.
        return (float) Mth.positiveModulo(phase, PHASE_PERIOD);
    }
}
