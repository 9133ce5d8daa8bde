// Stand-in for NeoForge's IFluidHandler (not the real class).
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Declares fewer methods than NeoForge's IFluidHandler, which also has getTankCapacity and
 * isFluidValid.
 */
public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    int fill(FluidStack resource, FluidAction action);

    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);

    enum FluidAction {
        EXECUTE, SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }
}
