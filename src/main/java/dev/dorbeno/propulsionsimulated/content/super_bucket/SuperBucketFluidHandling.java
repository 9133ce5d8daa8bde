/*
 * Three static helpers on an IFluidHandler: empty it, read one bucket's worth of what it holds, or
 * pour one bucket in. Draining and filling run for real, with no simulated pass first.
 */
package dev.dorbeno.propulsionsimulated.content.super_bucket;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * How the super bucket works on a block's fluid handler. The selected fluid is never changed:
 * every fill uses a copy of it.
 */
final class SuperBucketFluidHandling {
    private SuperBucketFluidHandling() {
    }

    /**
     * Drains every tank of the handler.
     */
    static void clearContainer(IFluidHandler handler) {
        // getTanks is read again on each pass, and draining by fluid stack lets the handler choose
        // which tank gives it up.
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack contained = handler.getFluidInTank(tank);
            if (!contained.isEmpty()) {
                // Asks for exactly the amount shown in this tank; a copy is passed because the
                // stack from getFluidInTank must not be modified.
                handler.drain(contained.copy(), IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    /**
     * The first fluid the handler holds, as one bucket (1000 mB), or FluidStack.EMPTY. Nothing is
     * drained.
     */
    static FluidStack copyFluid(IFluidHandler handler) {
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack contained = handler.getFluidInTank(tank);
            if (!contained.isEmpty()) {
                // The amount is set to 1000 whatever the tank holds: 250 mB of water gives a 1000
                // mB water stack.
                return contained.copyWithAmount(1000);
            }
        }
        return FluidStack.EMPTY;
    }

    /**
     * Fills one bucket of the selected fluid, as much of it as fits.
     */
    static void fillContainer(IFluidHandler handler, FluidStack selected) {
        // The amount filled is ignored: if only 400 mB fits, 400 mB are added and the rest goes
        // nowhere.
        handler.fill(selected.copyWithAmount(1000), IFluidHandler.FluidAction.EXECUTE);
    }
}
