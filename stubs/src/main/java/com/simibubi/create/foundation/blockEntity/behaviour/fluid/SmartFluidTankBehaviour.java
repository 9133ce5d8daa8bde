// Stand-in for Create's SmartFluidTankBehaviour (not the real class): a block entity's fluid tank, saved with it
// and announced to clients when its contents change.
package com.simibubi.create.foundation.blockEntity.behaviour.fluid;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class SmartFluidTankBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<SmartFluidTankBehaviour> TYPE = new BehaviourType<>();
    private final SmartFluidTank tank;

    public SmartFluidTankBehaviour(SmartBlockEntity be, int capacity) {
        super(be);
        tank = new SmartFluidTank(capacity);
    }

    /**
     * This stub's constructor always makes exactly one tank, whereas Create's constructor also
     * takes a behaviour type, a tank count and a variety flag, and its single fills those in.
     */
    public static SmartFluidTankBehaviour single(SmartBlockEntity be, int capacity) {
        return new SmartFluidTankBehaviour(be, capacity);
    }

    public SmartFluidTank getPrimaryHandler() {
        return tank;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("Tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        tank.readFromNBT(registries, nbt.getCompound("Tank"));
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public class SmartFluidTank extends FluidTank {
        public SmartFluidTank(int capacity) {
            super(capacity);
        }

        @Override
        protected void onContentsChanged() {
            blockEntity.notifyUpdate();
        }
    }
}
