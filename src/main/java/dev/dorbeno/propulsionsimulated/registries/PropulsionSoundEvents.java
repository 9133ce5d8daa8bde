/*
 * Registers the mod's sound events. Each sound id is in the createpropulsion namespace, and as
 * variable-range events their audible distance scales with volume.
 */
package dev.dorbeno.propulsionsimulated.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionSoundEvents {
    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "createpropulsion");

    public static final DeferredHolder<SoundEvent, SoundEvent> VECTOR_CORE_ENABLE = register("vector_core_enable");
    public static final DeferredHolder<SoundEvent, SoundEvent> VECTOR_CORE_DISABLE = register("vector_core_disable");
    public static final DeferredHolder<SoundEvent, SoundEvent> THRUSTER_LOOP = register("thruster_loop");

    /**
     * The registry name and the sound's id come from the same string, so the holder's id equals
     * the sound's location.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("createpropulsion", name)));
    }

    public static void register(IEventBus modBus) {
        SOUND_EVENTS.register(modBus);
    }
}
