// Stand-in for Minecraft's Fluid (not the real class): a fluid kind.
package net.minecraft.world.level.material;

public class Fluid {
    public FluidState defaultFluidState() {
        return new FluidState(this, true);
    }
}
