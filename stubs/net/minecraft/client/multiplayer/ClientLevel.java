// Stand-in for Minecraft's ClientLevel (the host game, not rebuilt): the world the client is in.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
