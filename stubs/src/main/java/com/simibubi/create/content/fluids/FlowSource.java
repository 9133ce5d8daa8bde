// Stand-in for Create's FlowSource (not the real class): the fluid handler found across a face of a pipe.
package com.simibubi.create.content.fluids;

import net.createmod.catnip.math.BlockFace;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Concrete here, where Create's FlowSource is abstract, with fluid handler, other pipe and blocked
 * kinds.
 */
public class FlowSource {
    protected final BlockFace location;
    private final Level world;
    private IFluidHandler handler;

    public FlowSource(Level world, BlockFace location) {
        this.world = world;
        this.location = location;
    }

    public IFluidHandler provideHandler() {
        if (handler == null)
            handler = world.getCapability(Capabilities.FluidHandler.BLOCK, location.getConnectedPos(), location.getFace().getOpposite());
        return handler;
    }
}
