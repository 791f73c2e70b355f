// Stand-in for Brigadier's LiteralCommandNode: matches one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getName() {
        return literal;
    }

    /**
     * Brigadier matches the literal's characters at the cursor and restores the cursor on a
     * mismatch; this stub compares one word it reads.
     */
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (!reader.readUnquotedString().equals(literal)) throw new CommandSyntaxException("Expected " + literal);
    }
}
