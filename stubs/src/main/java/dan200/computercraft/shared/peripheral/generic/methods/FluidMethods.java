// Stand-in for CC:Tweaked's FluidMethods (not the real class): lists tanks and moves fluid between two fluid handlers.
package dan200.computercraft.shared.peripheral.generic.methods;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidMethods {
    public Map<Integer, Map<String, ?>> tanks(IFluidHandler fluids) {
        Map<Integer, Map<String, ?>> result = new HashMap<>();
        for (int i = 0; i < fluids.getTanks(); i++) {
            FluidStack stack = fluids.getFluidInTank(i);
            if (!stack.isEmpty()) {
                result.put(i + 1, Map.of("name", String.valueOf(BuiltInRegistries.FLUID.getKey(stack.getFluid())),
                        "amount", stack.getAmount()));
            }
        }
        return result;
    }

    public int pushFluid(IFluidHandler from, IComputerAccess computer, String toName, Optional<Integer> limit,
            Optional<String> fluidName) throws LuaException {
        return move(from, handler(computer, toName), limit, fluidName);
    }

    public int pullFluid(IFluidHandler to, IComputerAccess computer, String fromName, Optional<Integer> limit,
            Optional<String> fluidName) throws LuaException {
        return move(handler(computer, fromName), to, limit, fluidName);
    }

    private static IFluidHandler handler(IComputerAccess computer, String name) throws LuaException {
        IPeripheral peripheral = computer.getAvailablePeripheral(name);
        if (peripheral == null) throw new LuaException("Target '" + name + "' does not exist");
        if (!(peripheral.getTarget() instanceof IFluidHandler handler)) throw new LuaException("Target '" + name + "' is not a tank");
        return handler;
    }

    private static int move(IFluidHandler from, IFluidHandler to, Optional<Integer> limit, Optional<String> fluidName)
            throws LuaException {
        int max = limit.orElse(Integer.MAX_VALUE);
        if (max <= 0) throw new LuaException("Limit must be > 0");
        Fluid fluid = null;
        if (fluidName.isPresent()) {
            ResourceLocation id = ResourceLocation.tryParse(fluidName.get());
            fluid = id == null ? null : BuiltInRegistries.FLUID.getOptional(id).orElse(null);
            if (fluid == null) throw new LuaException("Unknown fluid '" + fluidName.get() + "'");
        }
        FluidStack extracted = fluid == null ? from.drain(max, IFluidHandler.FluidAction.SIMULATE)
                : from.drain(new FluidStack(fluid, max), IFluidHandler.FluidAction.SIMULATE);
        if (extracted.isEmpty()) return 0;
        int inserted = to.fill(extracted.copy(), IFluidHandler.FluidAction.EXECUTE);
        if (inserted <= 0) return 0;
        extracted.setAmount(inserted);
        from.drain(extracted, IFluidHandler.FluidAction.EXECUTE);
        return inserted;
    }
}
