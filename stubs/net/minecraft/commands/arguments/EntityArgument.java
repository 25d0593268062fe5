// Stand-in for Minecraft's EntityArgument (the host game, not rebuilt): one online player, by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        for (ServerPlayer player : context.getSource().m_81377_().m_6846_().m_11314_()) {
            if (player.name.equals(playerName)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found: " + playerName);
    }

    @Override
    public String parse(String token) {
        // This stub keeps any token as a plain player name, while Minecraft's EntityArgument also
        // parses target selectors such as @p.
        return token;
    }
}
