// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs typed commands through them.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source, input);
        Command<S> command = find(root, new StringReader(input), context);
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return command.run(context);
    }

    // the command of the first path of children that reads the whole input
    private Command<S> find(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        int start = reader.getCursor();
        // Children are tried in the order they were added, and the first full match wins.
        // Brigadier tries only the literal child that matches the next word, when there is one, so
        // here an argument added earlier can take that word.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            Map<String, Object> saved = new HashMap<>(context.arguments);
            try {
                child.parse(reader, context);
                if (!reader.canRead()) {
                    if (child.getCommand() != null) return child.getCommand();
                } else if (reader.peek() == ' ') {
                    reader.skip();
                    Command<S> found = find(child, reader, context);
                    if (found != null) return found;
                }
            } catch (CommandSyntaxException ignored) {
                // try the next child
            }
            context.arguments.clear();
            context.arguments.putAll(saved);
        }
        return null;
    }
}
