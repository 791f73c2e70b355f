/*
 * Binds a fixed set of commands to user-chosen keys. An end-of-tick listener polls every key,
 * sends that key's command on the tick it goes down, and only does so when no screen is open. Each
 * key keeps its own previous-state flag, which checkKey receives and returns so the listener can
 * store it for the next tick.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.settings.KeybindSetting;

@Environment(EnvType.CLIENT)
public class CommandKeybindsModule extends ellalin.xenaddons.features.Module {

    public final KeybindSetting wardrobe =
            new KeybindSetting("Wardrobe", -1);

    public final KeybindSetting equipment =
            new KeybindSetting("Equipment", -1);

    public final KeybindSetting trades =
            new KeybindSetting("Trades", -1);

    public final KeybindSetting garden =
            new KeybindSetting("Garden", -1);

    public final KeybindSetting pet =
            new KeybindSetting("Pets", -1);

    /**
     * Previous-tick state for each key, in the same order as the settings above.
     */
    private boolean wardrobePressed = false;
    private boolean equipmentPressed = false;
    private boolean tradesPressed = false;
    private boolean gardenPressed = false;
    private boolean petPressed = false;

    public CommandKeybindsModule() {
        super("Custom Keybinds",
                "Bind commands to keys",
                Category.MISC);

        registerSetting(wardrobe);
        registerSetting(equipment);
        registerSetting(trades);
        registerSetting(garden);
        registerSetting(pet);

        // Poll key states every client tick; commands only fire when no screen is open
        ClientTickEvents.END_CLIENT_TICK.register(client -> {

            if (client.field_1724 == null) return;
            if (!isEnabled()) return;

            // Key states are updated even while a screen is open. A key pressed inside a screen
            // and still held after closing it therefore does not fire until it is released and
            // pressed again.
            boolean allowTrigger = (client.field_1755 == null);
            wardrobePressed = checkKey(wardrobe, "/wardrobe", wardrobePressed, allowTrigger);
            equipmentPressed = checkKey(equipment, "/equipment", equipmentPressed, allowTrigger);
            tradesPressed = checkKey(trades, "/trades", tradesPressed, allowTrigger);
            gardenPressed = checkKey(garden, "/warp garden", gardenPressed, allowTrigger);
            petPressed = checkKey(pet, "/pet", petPressed, allowTrigger);
        });
    }

    /**
     * Returns the current state so the caller can store it. With wasPressed false and the key
     * down, the command is sent once and true is returned, which suppresses it on later ticks
     * while the key is held.
     */
    private boolean checkKey(
            KeybindSetting setting,
            String cmd,
            boolean wasPressed,
            boolean allowTrigger
    ) {

        boolean isPressed = setting.isPressed();

        if (isPressed && !wasPressed) {
            if (allowTrigger && mc.field_1724 != null) {
                // method_45730 is given the command without its leading slash, so "/warp garden"
                // goes out as "warp garden".
                String c = cmd.startsWith("/")
                        ? cmd.substring(1) : cmd;
                mc.field_1724.field_3944.method_45730(c);
            }
        }

        return isPressed;
    }
}
