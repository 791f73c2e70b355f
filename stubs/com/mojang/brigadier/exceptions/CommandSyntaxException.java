// Stand-in for Brigadier's CommandSyntaxException: a command that did not parse or failed.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
