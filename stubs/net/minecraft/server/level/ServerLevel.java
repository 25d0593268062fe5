// Stand-in for Minecraft's ServerLevel (the host game, not rebuilt): the server's world.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public boolean m_5776_() {
        return false;
    }

    public MinecraftServer m_7654_() {
        return server;
    }
}
