// Stand-in for Minecraft's ClientPacketListener (not the real class): the local player's connection to the server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
