// Stand-in for Fabric API's ClientCommandManager: builders for client commands, and running a typed command
// through the registered tree (built on first use by firing ClientCommandRegistrationCallback).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static synchronized CommandDispatcher<FabricClientCommandSource> getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        }
        return dispatcher;
    }

    // runs a command typed without its slash; false when no client command has that name (it goes to the server)
    public static boolean execute(String command) {
        CommandDispatcher<FabricClientCommandSource> d = getDispatcher();
        String name = command.split(" ", 2)[0];
        if (d.getRoot().getChild(name) == null) return false;
        FabricClientCommandSource source = class_310::method_1551;
        try {
            d.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(class_2561.method_30163(e.getMessage()));
        }
        return true;
    }
}
