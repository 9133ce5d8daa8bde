// Stand-in for Create's FluidTankBlockEntity (not the real class): one 8000 mB tank per block, which is always its
// own controller (no multiblocks), saved as "TankContent".
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class FluidTankBlockEntity extends SmartBlockEntity {
    protected final FluidTank tankInventory = new FluidTank(8000) {
        @Override
        protected void onContentsChanged() {
            notifyUpdate();
        }
    };

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public FluidTank getTankInventory() {
        return tankInventory;
    }

    /**
     * In Create this gives the multiblock's controller, which can be another block entity or null
     * while it is not loaded; here it is always this block entity.
     */
    public FluidTankBlockEntity getControllerBE() {
        return this;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.put("TankContent", tankInventory.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        tankInventory.readFromNBT(registries, tag.getCompound("TankContent"));
    }
}
