package dev.dorbeno.propulsionsimulated.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionFluids {
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "createpropulsion");

    public static void register(IEventBus modBus) {
        FLUIDS.register(modBus);
    }
}
