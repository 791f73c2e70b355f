// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with its network handler.
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    public final class_634 field_3944; // network handler

    public class_746(int id, String name, UUID uuid, class_634 networkHandler) {
        super(id, name, uuid);
        this.field_3944 = networkHandler;
    }

    // send a message to this player: overlay messages go to the action bar, others to the chat HUD
    public void method_7353(class_2561 message, boolean overlay) {
        class_329 hud = class_310.method_1551().field_1705;
        if (overlay) hud.setOverlayMessage(message);
        else hud.method_1743().method_1812(message);
    }
}
