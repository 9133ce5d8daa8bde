/*
 * Wraps a redstone link receiver so a thruster gets each new signal strength through a callback
 * and can read it back later. setReceivedStrength caches the strength and forwards only changes,
 * and getFrequency exposes the two frequencies the link listens on.
 */
package dev.dorbeno.propulsionsimulated.content.thruster.vector_thruster;

import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.function.IntConsumer;

import net.createmod.catnip.data.Pair;

/**
 * A thruster's activation link: a redstone link receiver whose signal works like a redstone
 * input. It is kept under its own type so it does not clash with other links on the block.
 */
public class VectorRedstoneLinkBehaviour extends LinkBehaviour {
    public static final BehaviourType<VectorRedstoneLinkBehaviour> ACTIVATION_TYPE = new BehaviourType<>("activation_link");

    private final IntConsumer signalCallback;
    /**
     * Starts at 0, so a first signal of 0 never reaches the callback.
     */
    private int receivedStrength;

    public VectorRedstoneLinkBehaviour(final SmartBlockEntity be, final Pair<ValueBoxTransform, ValueBoxTransform> slots,
                                       final IntConsumer signalCallback) {
        super(be, slots);
        this.signalCallback = signalCallback;
    }

    /** The strength the link's network last gave it, 0 to 15. */
    public int getReceivedStrength() {
        return this.receivedStrength;
    }

    @Override
    public void setReceivedStrength(final int power) {
        // Equal strengths are dropped, so the callback runs once per change; e.g. 0 to 15, then 15
        // again, runs it once.
        if (power != this.receivedStrength) {
            this.receivedStrength = power;
            this.signalCallback.accept(power);
        }
    }

    public RedstoneLinkNetworkHandler.Frequency getFrequency(final boolean first) {
        // Gives outside code the parent's two frequency fields.
        return first ? this.frequencyFirst : this.frequencyLast;
    }

    @Override
    public BehaviourType<?> getType() {
        return ACTIVATION_TYPE;
    }
}
