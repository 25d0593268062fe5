// Stand-in for Minecraft's LocalPlayer (the host game, not rebuilt): the player at this keyboard.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(String name) {
        super(name);
    }
}
