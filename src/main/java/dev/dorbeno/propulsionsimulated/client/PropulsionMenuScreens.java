/*
 * Client-only subscriber that handles the menu-screen registration event. It binds the lidar and
 * activation-link menu types to the constructors of their screens, so opening such a menu on the
 * client builds the matching screen.
 */
package dev.dorbeno.propulsionsimulated.client;

import dev.dorbeno.propulsionsimulated.content.lidar.LidarScreen;
import dev.dorbeno.propulsionsimulated.content.thruster.ActivationLinkScreen;
import dev.dorbeno.propulsionsimulated.registries.PropulsionMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Ties each menu type to the screen the client opens for it.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class PropulsionMenuScreens {
    private PropulsionMenuScreens() {
    }

    /**
     * Calls get on the deferred menu types, so those types must already be registered when this
     * event fires.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(final RegisterMenuScreensEvent event) {
        event.register(PropulsionMenuTypes.LIDAR.get(), LidarScreen::new);
        event.register(PropulsionMenuTypes.ACTIVATION_LINK.get(), ActivationLinkScreen::new);
    }
}
