// Stand-in for NeoForge's IEnergyStorage (not the real class).
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int receiveEnergy(int toReceive, boolean simulate);

    int getEnergyStored();

    boolean canReceive();
}
