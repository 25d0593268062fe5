// Stand-in for Minecraft's CommandSourceStack (the host game, not rebuilt): who runs a command,
// with what permission level; feedback and failures are printed.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permissionLevel) {
        this.player = player;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void m_81352_(Component message) {
        System.out.println(message.getString());
    }

    /**
     * The second argument is ignored and the text is only printed; in the game that flag decides
     * whether the message is also broadcast to server operators.
     */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        System.out.println(message.get().getString());
    }

    public ServerLevel m_81372_() {
        return server.level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }
}
