// Stand-in for Brigadier's IntegerArgumentType (served by no registry): a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) throws CommandSyntaxException {
        int value;
        try {
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a whole number: " + token);
        }
        // Real Brigadier reports too low and too high with separate messages; this stub gives one
        // range message, which GameTest matches.
        if (value < minimum || value > maximum) {
            throw new CommandSyntaxException("Number " + value + " is outside " + minimum + ".." + maximum);
        }
        return value;
    }
}
