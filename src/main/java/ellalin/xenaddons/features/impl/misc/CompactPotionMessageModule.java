/*
 * Replaces incoming chat lines that CompactPotionMessageProcessor shortens with their compacted
 * form. Listeners for game messages and player chat are registered once, shared by every instance.
 * Each listener looks up the current module through ModuleManager. When compaction returns a
 * different object, the listener adds that text to the chat HUD and returns false to suppress the
 * original.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.ModuleManager;

@Environment(EnvType.CLIENT)
public class CompactPotionMessageModule extends ellalin.xenaddons.features.Module {
    /**
     * Static, so building the module more than once does not add duplicate listeners that would
     * show each message several times.
     */
    private static boolean listenersRegistered = false;

    public CompactPotionMessageModule() {
        super("Compact Potion Message", "Shorten chat messages about player potion effects", Category.MISC);

        if (!listenersRegistered) {
            listenersRegistered = true;

            ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
                CompactPotionMessageModule module = ModuleManager.getModule(CompactPotionMessageModule.class);
                if (module == null || !module.isEnabled()) {
                    return true;
                }

                class_2561 compacted = CompactPotionMessageProcessor.compact(message);
                // Compares by identity: compact returning the same object means "unchanged", and
                // the message passes through untouched.
                if (compacted == message) {
                    return true;
                }

                class_310 client = class_310.method_1551();
                // When field_1705 is null the listener still returns false, so the message is
                // suppressed without a replacement being shown.
                if (client.field_1705 != null) {
                    client.field_1705.method_1743().method_1812(compacted);
                }
                return false;
            });

            // Apply the same compaction to player chat messages
            ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
                // Looked up on each message rather than captured, because the listener is shared
                // across instances and has to follow the module's current enabled state.
                CompactPotionMessageModule module = ModuleManager.getModule(CompactPotionMessageModule.class);
                if (module == null || !module.isEnabled()) {
                    return true;
                }

                class_2561 compacted = CompactPotionMessageProcessor.compact(message);
                if (compacted == message) {
                    return true;
                }

                class_310 client = class_310.method_1551();
                if (client.field_1705 != null) {
                    client.field_1705.method_1743().method_1812(compacted);
                }
                return false;
            });
        }
    }
}
