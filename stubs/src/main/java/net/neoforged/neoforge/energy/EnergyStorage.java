// Stand-in for NeoForge's EnergyStorage (not the real class): FE with a capacity and a receive limit.
package net.neoforged.neoforge.energy;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;
    protected int maxReceive;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        if (!canReceive() || toReceive <= 0)
            return 0;
        int received = Math.min(capacity - energy, Math.min(maxReceive, toReceive));
        if (!simulate)
            energy += received;
        return received;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public boolean canReceive() {
        return maxReceive > 0;
    }

    public Tag serializeNBT(HolderLookup.Provider registries) {
        return NumericTag.valueOf(energy);
    }

    public void deserializeNBT(HolderLookup.Provider registries, Tag tag) {
        energy = ((NumericTag) tag).getAsInt();
    }
}
