/*
 * Registers two data component types in the "createpropulsion" namespace, one holding a FluidStack
 * and one holding a VectorCoreState. Each is saved with its owner through the type's CODEC and
 * sent to clients through its STREAM_CODEC.
 */
package dev.dorbeno.propulsionsimulated.registries;

import dev.dorbeno.propulsionsimulated.content.propulsion_core.VectorCoreState;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionDataComponents {
    private static final DeferredRegister<DataComponentType<?>> COMPONENTS =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "createpropulsion");

    /**
     * The builder supplier runs only when the register fires, so the holder stays unresolved until
     * then.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<FluidStack>> SUPER_BUCKET_FLUID =
        COMPONENTS.register("super_bucket_fluid", () -> DataComponentType.<FluidStack>builder()
            .persistent(FluidStack.CODEC)
            .networkSynchronized(FluidStack.STREAM_CODEC)
            .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<VectorCoreState>> VECTOR_CORE_STATE =
        COMPONENTS.register("vector_core_state", () -> DataComponentType.<VectorCoreState>builder()
            .persistent(VectorCoreState.CODEC)
            .networkSynchronized(VectorCoreState.STREAM_CODEC)
            .build());

    /**
     * Attaches the deferred register to the mod event bus; the holders above resolve only after
     * this call.
     */
    public static void register(IEventBus modBus) {
        COMPONENTS.register(modBus);
    }
}
