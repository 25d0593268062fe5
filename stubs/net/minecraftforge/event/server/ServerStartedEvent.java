// Stand-in for Forge's ServerStartedEvent (the host's loader, not rebuilt), posted by the stand-in game.
package net.minecraftforge.event.server;

public class ServerStartedEvent {
}
