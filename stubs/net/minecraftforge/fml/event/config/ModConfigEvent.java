// Stand-in for Forge's ModConfigEvent (the host's loader, not rebuilt), posted by the stand-in game.
package net.minecraftforge.fml.event.config;

public class ModConfigEvent {
}
