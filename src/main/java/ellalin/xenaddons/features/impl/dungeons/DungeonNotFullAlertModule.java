/*
 * Watches for the start countdown message, then 20 client ticks later reads the party count from
 * the tab list. If that count is between 1 and 4, it shows a title and a chat warning. The
 * constructor's listeners feed handleStartMessage, which arms pendingCheckTicks and retries; the
 * end-of-tick listener counts down and does the check.
 */
package ellalin.xenaddons.features.impl.dungeons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.utils.ChatUtils;
import ellalin.xenaddons.utils.DungeonUtils;

@Environment(EnvType.CLIENT)
public class DungeonNotFullAlertModule extends Module {
    /**
     * -1 means idle; a positive value is the number of ticks left before the next read.
     */
    private int pendingCheckTicks = -1;
    private int retries = 0;

    public DungeonNotFullAlertModule() {
        super("Dungeon not full alert", "Shows an alert when the dungeon starts but it is not 5/5", Category.DUNGEON);

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!isEnabled() || overlay) return;
            handleStartMessage(message.getString());
        });

        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            if (!isEnabled()) return true;
            handleStartMessage(message.getString());
            // Chat is always let through; this listener only observes.
            return true;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!isEnabled()) {
                pendingCheckTicks = -1;
                retries = 0;
                return;
            }

            if (pendingCheckTicks < 0) return;
            // The first read happens on the 20th tick after the message, and each retry waits 10
            // more. With four zero counts the last read is at tick 60, and the check then ends
            // without an alert.
            if (--pendingCheckTicks > 0) return;

            int players = DungeonUtils.getDungeonPartyCountFromTab();
            if (players <= 0 && retries > 0) {
                retries--;
                pendingCheckTicks = 10;
                return;
            }

            pendingCheckTicks = -1;
            retries = 0;

            if (players > 0 && players < 5) {
                if (mc.field_1705 != null) {
                    mc.field_1705.method_34004(class_2561.method_30163("§cNot 5/5!"));
                    mc.field_1705.method_34001(10, 40, 10);
                }
                ChatUtils.warning("Dungeon not full (" + players + "/5)!");
            }
        });
    }

    private void handleStartMessage(String rawMessage) {
        if (rawMessage == null || rawMessage.isEmpty()) return;
        // Only lowercase § codes are stripped, so "§7Starting in 4 seconds.§r" matches exactly.
        String stripped = rawMessage.replaceAll("§[0-9a-fk-or]", "").trim();
        if (!"Starting in 4 seconds.".equals(stripped)) return;
        pendingCheckTicks = 20;
        retries = 4;
    }
}
