// Stand-in for Create's RedstoneLinkBlockEntity (not the real class): holds the link of a RedstoneLinkBlock.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneLinkBlockEntity extends SmartBlockEntity {
    private LinkBehaviour link;
    private int transmittedSignal;
    private int receivedSignal;

    public RedstoneLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // Both frequency slots are null here; Create places them with
        // ValueBoxTransform.Dual.makeSlots using its frequency slot class.
        link = getBlockState().getValue(RedstoneLinkBlock.RECEIVER)
                ? LinkBehaviour.receiver(this, Pair.of(null, null), this::receive)
                : LinkBehaviour.transmitter(this, Pair.of(null, null), () -> transmittedSignal);
        behaviours.add(link);
    }

    public LinkBehaviour getLink() {
        return link;
    }

    void transmit(int signal) {
        if (signal == transmittedSignal)
            return;
        transmittedSignal = signal;
        link.notifySignalChange();
    }

    private void receive(int signal) {
        if (signal == receivedSignal)
            return;
        receivedSignal = signal;
        if (level != null)
            level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
    }

    public int getReceivedSignal() {
        return receivedSignal;
    }
}
