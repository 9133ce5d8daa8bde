/*
 * Registers the lidar and activation-link menu types in the "createpropulsion" namespace using
 * IMenuTypeExtension. Its factory also receives the buffer sent with the open request, so the
 * client-side menu is built from server data. Each factory passes its own registered type into the
 * menu constructor.
 */
package dev.dorbeno.propulsionsimulated.registries;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarMenu;
import dev.dorbeno.propulsionsimulated.content.thruster.ActivationLinkMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class PropulsionMenuTypes {

    private static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(Registries.MENU, "createpropulsion");

    /**
     * The holder's get() is read only when a menu is opened, after registration, so the
     * self-reference inside its own initializer resolves.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<LidarMenu>> LIDAR =
            MENU_TYPES.register("lidar",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new LidarMenu(PropulsionMenuTypes.LIDAR.get(), id, inv, buf)));

    public static final DeferredHolder<MenuType<?>, MenuType<ActivationLinkMenu>> ACTIVATION_LINK =
            MENU_TYPES.register("activation_link",
                    () -> IMenuTypeExtension.create((id, inv, buf) ->
                            new ActivationLinkMenu(PropulsionMenuTypes.ACTIVATION_LINK.get(), id, inv, buf)));

    /**
     * Call with the mod event bus during setup, before any menu is opened.
     */
    public static void register(IEventBus modBus) {
        MENU_TYPES.register(modBus);
    }
}
