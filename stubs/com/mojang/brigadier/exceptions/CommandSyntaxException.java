// Stand-in for Brigadier's CommandSyntaxException (served by no registry): a line that can't run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
