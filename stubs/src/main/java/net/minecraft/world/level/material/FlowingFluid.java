// Stand-in for Minecraft's FlowingFluid (not the real class): a fluid with a source and a flowing form; its state
// is a source when it is its own source. Vanilla water and lava here are their own flowing form too.
package net.minecraft.world.level.material;

public class FlowingFluid extends Fluid {
    public Fluid getSource() {
        return this;
    }

    public Fluid getFlowing() {
        return this;
    }

    @Override
    public FluidState defaultFluidState() {
        return new FluidState(this, getSource() == this);
    }
}
