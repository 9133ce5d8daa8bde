// Stand-in for Create's LinkBehaviour (not the real class): a block entity's redstone link on two frequency
// slots, transmitting a supplied signal or receiving one into a callback.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import net.createmod.catnip.data.Couple;
import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LinkBehaviour extends BlockEntityBehaviour implements IRedstoneLinkable {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>();

    protected RedstoneLinkNetworkHandler.Frequency frequencyFirst = RedstoneLinkNetworkHandler.Frequency.EMPTY;
    protected RedstoneLinkNetworkHandler.Frequency frequencyLast = RedstoneLinkNetworkHandler.Frequency.EMPTY;
    protected final ValueBoxTransform firstSlot;
    protected final ValueBoxTransform secondSlot;
    private boolean isTransmitter;
    private IntSupplier transmission = () -> 0;
    private IntConsumer signalCallback = power -> {};
    private boolean registered;

    protected LinkBehaviour(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots) {
        super(be);
        this.firstSlot = slots.getFirst();
        this.secondSlot = slots.getSecond();
    }

    public static LinkBehaviour receiver(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntConsumer signalCallback) {
        LinkBehaviour behaviour = new LinkBehaviour(be, slots);
        behaviour.signalCallback = signalCallback;
        return behaviour;
    }

    public static LinkBehaviour transmitter(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntSupplier transmission) {
        LinkBehaviour behaviour = new LinkBehaviour(be, slots);
        behaviour.isTransmitter = true;
        behaviour.transmission = transmission;
        return behaviour;
    }

    @Override
    public void initialize() {
        if (getWorld().isClientSide())
            return;
        registered = true;
        Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(getWorld(), this);
    }

    /**
     * Create updates the network here with no registered check; this stub drops changes made
     * before a server-side initialize.
     */
    public void notifySignalChange() {
        if (registered)
            Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(getWorld(), this);
    }

    public void setFrequency(boolean first, ItemStack stack) {
        boolean wasRegistered = registered;
        if (wasRegistered)
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(getWorld(), this);
        if (first)
            frequencyFirst = RedstoneLinkNetworkHandler.Frequency.of(stack);
        else
            frequencyLast = RedstoneLinkNetworkHandler.Frequency.of(stack);
        if (wasRegistered)
            Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(getWorld(), this);
        blockEntity.sendData();
    }

    public boolean testHit(boolean first, Vec3 hit) {
        ValueBoxTransform slot = first ? firstSlot : secondSlot;
        Vec3 localHit = hit.subtract(Vec3.atLowerCornerOf(getPos()));
        return localHit.distanceTo(slot.getLocalOffset(getWorld(), getPos(), blockEntity.getBlockState())) < slot.getScale() / 2;
    }

    @Override
    public Couple<RedstoneLinkNetworkHandler.Frequency> getNetworkKey() {
        return Couple.create(frequencyFirst, frequencyLast);
    }

    @Override
    public int getTransmittedStrength() {
        return isTransmitter ? transmission.getAsInt() : 0;
    }

    @Override
    public void setReceivedStrength(int power) {
        if (registered)
            signalCallback.accept(power);
    }

    @Override
    public boolean isListening() {
        return !isTransmitter;
    }

    /**
     * Create's check also fails once the chunk is unloaded; here being registered, not removed and
     * still in place is enough.
     */
    @Override
    public boolean isAlive() {
        return registered && !blockEntity.isRemoved() && blockEntity.getLevel() != null
                && blockEntity.getLevel().getBlockEntity(getPos()) == blockEntity;
    }

    @Override
    public BlockPos getLocation() {
        return getPos();
    }

    @Override
    public void unload() {
        if (registered && getWorld() != null)
            Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(getWorld(), this);
        registered = false;
    }

    @Override
    public void destroy() {
        unload();
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("FrequencyFirst", frequencyFirst.getStack().save(registries));
        nbt.put("FrequencyLast", frequencyLast.getStack().save(registries));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        frequencyFirst = RedstoneLinkNetworkHandler.Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyFirst")));
        frequencyLast = RedstoneLinkNetworkHandler.Frequency.of(ItemStack.parseOptional(registries, nbt.getCompound("FrequencyLast")));
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
