// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): item use, attacks, block use (asking
// Fabric's UseBlockCallback first) and slot clicks, each sent to the server.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    private class_634 network() {
        return client.field_1724.field_3944;
    }

    public class_1269 interactItem(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;
        network().send("use item " + stack);
        return class_1269.SUCCESS;
    }

    public void attackEntity(class_1657 player, class_1297 target) {
        network().send("attack entity " + target.method_5628());
    }

    public boolean attackBlock(class_2338 pos, class_2350 direction) {
        network().send("attack block " + pos);
        return true;
    }

    public class_1269 interactBlock(class_746 player, class_1268 hand, class_3965 hitResult) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, client.field_1687, hand, hitResult);
        if (result != class_1269.field_5811) return result;
        network().send("use block " + hitResult.method_17777());
        return class_1269.SUCCESS;
    }

    /**
     * syncId is ignored here, unlike the game's clickSlot, which drops a click whose syncId
     * differs from the player's open screen handler.
     */
    public void clickSlot(int syncId, int slotId, int button) {
        network().send("click slot " + slotId + " button " + button);
    }
}
