/*
 * Catches incoming game and chat messages containing both "Autopet" and "equipped your", pulls a
 * color code and pet name from them, and replaces the line with a HUD notification plus a rebuilt
 * chat line. The static init registers listeners that call checkAndProcess; when the enabled
 * module claims a message, the listener returns false and the message is dropped. Display work is
 * posted to mc.execute, and a tick listener advances HudState.PET_NOTIFICATION.
 */
package ellalin.xenaddons.features.impl.dungeons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.hud.HudState;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.settings.NumberSetting;
import ellalin.xenaddons.utils.DungeonUtils;

@Environment(EnvType.CLIENT)
public class AutoPetRuleTitleModule extends Module {

    private final BooleanSetting inDungeonsOnly = new BooleanSetting("In Dungeons Only", false);

    private final NumberSetting hudOffsetX = new NumberSetting("HUD Offset X", 0.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudOffsetY = new NumberSetting("HUD Offset Y", -20.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudScale = new NumberSetting("HUD Scale", 2.5, 0.5, 6.0, 0.05);

    public AutoPetRuleTitleModule() {
        super("AutoPet Title", "Shows a title when AutoPet equips a pet", Category.DUNGEON);
        // hidden from the settings UI
        hudOffsetX.setVisibility(() -> false);
        hudOffsetY.setVisibility(() -> false);
        hudScale.setVisibility(() -> false);
        registerSetting(inDungeonsOnly);
        registerSetting(hudOffsetX);
        registerSetting(hudOffsetY);
        registerSetting(hudScale);
    }

    public static void init() {
        // hide + intercept the pet-switch message
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) ->
                !checkAndProcess(message.getString()));
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) ->
                !checkAndProcess(message.getString()));
        // This tick listener runs whether or not the module is enabled.
        ClientTickEvents.END_CLIENT_TICK.register(client -> HudState.PET_NOTIFICATION.tick());
    }

    private static boolean checkAndProcess(String msg) {
        // Scans ModuleManager.modules for the first instance. If there is none, or it is disabled,
        // false lets the message through unchanged.
        AutoPetRuleTitleModule module = null;
        for (Module m : ModuleManager.modules) {
            if (m instanceof AutoPetRuleTitleModule) { module = (AutoPetRuleTitleModule) m; break; }
        }
        if (module != null && module.isEnabled()) return module.handleAndFilter(msg);
        return false;
    }

    private boolean handleAndFilter(String msg) {
        // Both substrings are matched case-sensitively; any other message stays visible.
        if (!msg.contains("Autopet") || !msg.contains("equipped your")) return false;

        // The defaults survive if no ']' follows the marker or no '§' follows the ']'. If a '§' is
        // found but no '!', only the color is taken.
        String colorCode = "§a";
        String petName = "Pet";
        // Any exception thrown inside is swallowed, leaving the defaults in place.
        try {
            int equippedIndex = msg.indexOf("equipped your");
            if (equippedIndex != -1) {
                // Example: a rest of " [Lvl 100] §6Golden Dragon ✦! VIEW RULE" gives color "§6"
                // and name "Golden Dragon ✦". The suffix check below then trims the name to
                // "Golden Dragon".
                String rest = msg.substring(equippedIndex + "equipped your".length());
                int bracketEnd = rest.indexOf("]");
                if (bracketEnd != -1) {
                    int colorIndex = rest.indexOf("§", bracketEnd);
                    // The length check keeps the two-character substring in bounds when '§' is the
                    // last character.
                    if (colorIndex != -1 && colorIndex + 2 <= rest.length()) {
                        colorCode = rest.substring(colorIndex, colorIndex + 2);
                        int nameStart = colorIndex + 2;
                        int exclamationIndex = rest.indexOf("!", nameStart);
                        if (exclamationIndex != -1) petName = rest.substring(nameStart, exclamationIndex).trim();
                    }
                }
            }
        } catch (Exception ignored) {}

        if (petName.endsWith(" ✦")) petName = petName.substring(0, petName.length() - 2);

        final String finalPetName = petName;
        final String finalColor = colorCode;
        // True is returned at once, so the message is suppressed even though the display runs
        // later.
        mc.execute(() -> showSmallNotification(finalPetName, finalColor));
        return true; // hide from chat
    }

    /**
     * Shows a fixed sample on the calling thread and skips the parsing step.
     */
    public void debugTrigger() {
        showSmallNotification("Golden Dragon", "§6");
    }

    private void showSmallNotification(String petName, String colorCode) {
        int duration = 8;
        if (!inDungeonsOnly.getValue() || DungeonUtils.inDungeon()) {
            HudState.PET_NOTIFICATION.show(class_2561.method_30163(colorCode + petName), class_2561.method_30163("§cAutopet§r"), duration);
        }
        // The chat line is sent whenever mc.field_1724 is non-null, whatever inDungeonsOnly is set
        // to.
        if (mc.field_1724 != null)
            mc.field_1724.method_7353(class_2561.method_30163("§cAutopet §7> " + colorCode + petName), false);
    }

    /**
     * The getters truncate with intValue, so -20.0 gives -20. The setters widen ints back to
     * double.
     */
    public int getHudOffsetX() { return hudOffsetX.getValue().intValue(); }
    public int getHudOffsetY() { return hudOffsetY.getValue().intValue(); }
    public void setHudOffsetX(int value) { this.hudOffsetX.setValue((double) value); }
    public void setHudOffsetY(int value) { this.hudOffsetY.setValue((double) value); }
    public double getHudScale() { return hudScale.getValue(); }
    public void setHudScale(double value) { this.hudScale.setValue(value); }
}
