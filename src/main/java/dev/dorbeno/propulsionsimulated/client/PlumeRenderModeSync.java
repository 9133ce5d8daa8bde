/*
 * Sends two client settings to the server: whether shader plumes are used, and the LIDAR debug
 * view flag. They are sent when the player logs in and again whenever the client config spec
 * reloads. Both paths go through send, which does nothing while there is no connection.
 */
package dev.dorbeno.propulsionsimulated.client;

import dev.dorbeno.propulsionsimulated.PropulsionConfig;
import dev.dorbeno.propulsionsimulated.network.LidarDebugViewPacket;
import dev.dorbeno.propulsionsimulated.network.PlumeRenderModePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends this client's shader plume preference and LIDAR debug view setting to the
 * server on login and whenever the client config reloads.
 */
@EventBusSubscriber(modid = "createpropulsion", value = Dist.CLIENT)
public final class PlumeRenderModeSync {
    private PlumeRenderModeSync() {
    }

    @SubscribeEvent
    public static void onLoggingIn(final ClientPlayerNetworkEvent.LoggingIn event) {
        send();
    }

    @SubscribeEvent
    public static void onClientConfigReload(final ModConfigEvent.Reloading event) {
        // Reloads of other config specs do not change these two settings, so they are ignored.
        if (event.getConfig().getSpec() == PropulsionConfig.CLIENT_SPEC) {
            // Defers the send to the client's main thread through Minecraft.execute.
            Minecraft.getInstance().execute(PlumeRenderModeSync::send);
        }
    }

    private static void send() {
        // A reload with no server connection, such as on the title screen, sends nothing; the
        // login handler sends the current values later.
        if (Minecraft.getInstance().getConnection() == null) {
            return;
        }

        // The empty array means no extra payloads go with the packet.
        PacketDistributor.sendToServer(
                new PlumeRenderModePacket(PropulsionConfig.useShaderPlumes()),
                new CustomPacketPayload[0]
        );
        PacketDistributor.sendToServer(
                new LidarDebugViewPacket(PropulsionConfig.DEBUG_LIDAR.get()),
                new CustomPacketPayload[0]
        );
    }
}
