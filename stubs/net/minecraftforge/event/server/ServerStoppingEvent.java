// Stand-in for Forge's ServerStoppingEvent (the host's loader, not rebuilt), posted by the stand-in game.
package net.minecraftforge.event.server;

public class ServerStoppingEvent {
}
