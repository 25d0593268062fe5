// Stand-in for Minecraft's server (a game server, not rebuilt): its players and its one level.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList;
    public final ServerLevel level = new ServerLevel(this);

    public MinecraftServer(List<String> playerNames) {
        this.playerList = new PlayerList(playerNames);
    }

    public PlayerList m_6846_() {
        return playerList;
    }
}
