// Stand-in for Minecraft's FluidState (not the real class): a fluid and whether it is a source.
package net.minecraft.world.level.material;

public record FluidState(Fluid getType, boolean isSource) {
    public boolean isEmpty() {
        return getType == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return getType == fluid;
    }
}
