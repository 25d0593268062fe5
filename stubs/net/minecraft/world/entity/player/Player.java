// Stand-in for Minecraft's Player (the host game, not rebuilt): a name and the UUID an offline
// server derives from it, so the same name has the same UUID after a restart.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    public final String name;
    private final UUID uuid;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID m_20148_() {
        return uuid;
    }
}
