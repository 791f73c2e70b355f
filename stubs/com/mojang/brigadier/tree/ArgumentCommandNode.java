// Stand-in for Brigadier's ArgumentCommandNode: parses a named argument with its type.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * Brigadier stores a ParsedArgument with its input range; this stub stores only the bare
     * value.
     */
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        context.arguments.put(name, type.parse(reader));
    }
}
