// Stand-in for Brigadier's RootCommandNode: the unnamed root of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    public String getName() {
        return "";
    }

    public void parse(StringReader reader, CommandContext<S> context) {
    }
}
