// Stand-in for Fabric API's FabricClientCommandSource: where a client command runs; feedback goes to the chat HUD.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public interface FabricClientCommandSource {
    class_310 getClient();

    default class_746 getPlayer() {
        return getClient().field_1724;
    }

    default void sendFeedback(class_2561 message) {
        getClient().field_1705.method_1743().method_1812(message);
    }

    default void sendError(class_2561 message) {
        getClient().field_1705.method_1743().method_1812(class_2561.method_30163("§c" + message.getString()));
    }
}
