// Stand-in for Forge's FMLCommonSetupEvent (the host's loader, not rebuilt), posted by the stand-in game.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
