// Stand-in for Create's AnalogLeverBlockEntity (not the real class): the lever's level 0..15, saved as "State";
// a change updates the neighbours.
package com.simibubi.create.content.redstone.analogLever;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AnalogLeverBlockEntity extends SmartBlockEntity {
    private int state;

    public AnalogLeverBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public int getState() {
        return state;
    }

    /**
     * Only counts up, stopping at 15, in this stub; in Create this takes a flag and steps the
     * level down instead when the player is sneaking.
     */
    public void changeState() {
        state = Math.min(15, state + 1);
        level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putInt("State", state);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        state = tag.getInt("State");
        super.read(tag, registries, clientPacket);
    }
}
