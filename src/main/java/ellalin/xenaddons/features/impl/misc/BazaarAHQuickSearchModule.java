/*
 * Sends a Bazaar or auction-house search command for the item under the cursor when a keybind is
 * pressed on a container screen. An end-of-tick listener watches for the key going down and calls
 * runSearchForHoveredItem. That method reads the focused slot, cleans the item's display name
 * through sanitizeItemName, and lets buildCommand choose between "bz" and "ahs". The only state is
 * wasPressed, which is cleared whenever the listener exits early, so the next press seen on a
 * container screen counts as new.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.mixin.client.HandledScreenAccessor;
import ellalin.xenaddons.settings.KeybindSetting;
import ellalin.xenaddons.utils.ItemPriceManager;

@Environment(EnvType.CLIENT)
public class BazaarAHQuickSearchModule extends ellalin.xenaddons.features.Module {

    public final KeybindSetting searchKey = new KeybindSetting("Search Key", GLFW.GLFW_KEY_M);
    /**
     * Key state from the previous tick. Comparing it with the current state gives one search per
     * press instead of one per tick the key is held.
     */
    private boolean wasPressed = false;

    public BazaarAHQuickSearchModule() {
        super("Bazaar/AH Quick Search", "Search hovered item with a keybind", Category.MISC);
        registerSetting(this.searchKey);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client == null || client.field_1724 == null) {
                this.wasPressed = false;
                return;
            }
            if (!this.isEnabled()) {
                this.wasPressed = false;
                return;
            }

            class_437 screen = client.field_1755;
            // Only screens of type class_465 are handled, because runSearchForHoveredItem casts
            // them to HandledScreenAccessor to reach the focused slot.
            if (!(screen instanceof class_465<?> handled)) {
                this.wasPressed = false;
                return;
            }

            boolean pressed = this.searchKey.isPressed();
            // Fires only on the tick the key goes down: false then true triggers, while true then
            // true (key held) does not.
            if (pressed && !this.wasPressed) {
                runSearchForHoveredItem(handled);
            }
            this.wasPressed = pressed;
        });
    }

    private void runSearchForHoveredItem(class_465<?> screen) {
        HandledScreenAccessor accessor = (HandledScreenAccessor) screen;
        if (accessor == null) return;
        class_1735 slot = accessor.getFocusedSlot();
        // Returns without sending anything when no slot is focused or the slot's method_7681 check
        // is false.
        if (slot == null || !slot.method_7681()) return;

        class_1799 stack = slot.method_7677();
        if (stack == null || stack.method_7960()) return;

        String itemName = sanitizeItemName(stack.method_7964().getString(), stack);
        // A name made only of symbols or formatting codes cleans down to nothing, and no search is
        // sent for it.
        if (itemName.isBlank()) return;

        // The screen title is passed in so buildCommand can fall back on it when the item has no
        // bazaar price.
        String cmd = buildCommand(screen.method_25440().getString(), stack, itemName);
        if (cmd == null || cmd.isBlank()) return;

        // The command is dropped silently if the player or its field_3944 is missing. The text
        // carries no leading slash, matching how the other modules call method_45730.
        if (this.mc.field_1724 != null && this.mc.field_1724.field_3944 != null) {
            this.mc.field_1724.field_3944.method_45730(cmd);
        }
    }

    private String buildCommand(String screenTitle, class_1799 stack, String itemName) {
        // Price data is preferred over the screen. Any item that resolves to a pricing id with a
        // bazaar price gets "bz", even on an auction screen.
        ItemPriceManager.requestRefreshIfNeeded();
        String pricingId = ItemPriceManager.resolvePricingId(stack);
        if (pricingId != null && ItemPriceManager.getBazaarPrice(pricingId) != null) {
            return "bz " + itemName;
        }

        // Fallback by title with colour codes removed and lowercased. "§6Bazaar ➜ Farming" becomes
        // "bazaar ➜ farming" and gives "bz"; every other title gives "ahs".
        String title = stripFormatting(screenTitle).toLowerCase(Locale.ROOT);
        if (title.startsWith("bazaar")) return "bz " + itemName;
        if (title.startsWith("auctions")) return "ahs " + itemName;
        return "ahs " + itemName;
    }

    /**
     * Example: "Heroic Aspect of the End ✪✪" loses the stars, then the reforge word "Heroic", and
     * ends as "Aspect of the End". "[Lvl 100] Ender Dragon" loses its level tag and becomes "Ender
     * Dragon".
     */
    private static String sanitizeItemName(String raw, class_1799 stack) {
        if (raw == null) return "";
        String out = stripFormatting(raw);
        // Remove leading item tier/level tags like [Lvl 1], [LVL 10]
        out = out.replaceFirst("(?i)^\\[\\s*lvl\\s*\\d+\\s*]\\s*", "");

        // Remove common symbol junk and decorative unicode glyphs
        out = out.replace("✪", "").replace("➊", "").replace("➋", "").replace("➌", "")
                .replace("➍", "").replace("➎", "");
        // Other and modifier symbol characters become spaces rather than being deleted, so two
        // words joined only by a glyph stay separate; the next step collapses the extra spaces.
        out = out.replaceAll("[\\p{So}\\p{Sk}]", " ");

        // Normalize spacing
        out = out.replaceAll("\\s+", " ").trim();

        // If stack has modifier attribute like "withered", strip prefix when present
        String modifier = readModifier(stack);
        // The modifier is stripped only when it is the first word of the name. With modifier
        // "withered", "Withered Necron's Blade" becomes "Necron's Blade", but "Witheredblade" is
        // left alone.
        if (!modifier.isBlank()) {
            String outLower = out.toLowerCase(Locale.ROOT);
            String modLower = modifier.toLowerCase(Locale.ROOT);
            if (outLower.startsWith(modLower + " ")) {
                out = out.substring(modifier.length()).trim();
            }
        }

        // Remove known reforge names when they appear as leading prefix
        out = removeKnownReforgePrefix(out);

        // Keep letters, digits and a few punctuation characters only
        out = out.replaceAll("[^\\p{L}\\p{N} '\\-()]", " ");
        out = out.replaceAll("\\s+", " ").trim();

        return out;
    }

    /**
     * Checks only the first word, and only once. "Heroic Fierce Sword" becomes "Fierce Sword". A
     * one-word name has no space and is returned unchanged, so a name that is itself a reforge
     * word is never emptied.
     */
    private static String removeKnownReforgePrefix(String value) {
        if (value == null || value.isBlank()) return "";
        int idx = value.indexOf(' ');
        // -1 means the value has no space, so there is no prefix to remove.
        if (idx <= 0) return value;

        String firstWord = value.substring(0, idx).toLowerCase(Locale.ROOT);
        String[] reforges = new String[] {
                // Reforge names
                "ancient","gentle","fierce","heavy","light","mythic","pure","smart","titanic","wise",
                "perfect","necrotic","loving","giant","spiked","renowned","cubic","reinforced",
                "clean","hasty","sharp","heroic","spicy","legendary","odd","fast","fair","epic",
                "awkward","rich","fine","neat","rapid","deadly","unreal","precise","headstrong",
                "spiritual","fleet","dirty","fabled","suspicious","gilded","warped","withered",
                "livid","bizarre","itchy","pleasant","pretty","shiny","simple","strange","vivid",
                "godly","demonic","forceful","hurtful","strong","superior","keen","fortuitous",
                "fortunate","treacherous","zealous","silky","bloody","shaded","sweet","commando",
                "itchy","hurtful","warrior"
        };

        for (String reforge : reforges) {
            if (firstWord.equals(reforge)) {
                return value.substring(idx + 1).trim();
            }
        }
        return value;
    }

    /**
     * Looks in the stack's class_9334.field_49628 component under "ExtraAttributes" or
     * "extra_attributes", reads "modifier" or else "MODIFIER", and turns underscores into spaces.
     * "SOME_MOD" gives "SOME MOD", and any missing level gives "".
     */
    private static String readModifier(class_1799 stack) {
        if (stack == null || stack.method_7960()) return "";
        class_9279 component = stack.method_58694(class_9334.field_49628);
        if (component == null) return "";
        class_2487 nbt = component.method_57461();
        if (nbt == null) return "";
        class_2487 extra = nbt.method_10562("ExtraAttributes").orElse(nbt.method_10562("extra_attributes").orElse(null));
        if (extra == null) return "";
        String modifier = extra.method_68564("modifier", "");
        if (modifier == null || modifier.isBlank()) modifier = extra.method_68564("MODIFIER", "");
        if (modifier == null || modifier.isBlank()) return "";
        return modifier.replace('_', ' ').trim();
    }

    /**
     * Removes § followed by a formatting code character (0-9, A-F, K-O, R, any case). A § followed
     * by anything else is kept.
     */
    private static String stripFormatting(String value) {
        if (value == null || value.isEmpty()) return "";
        return value.replaceAll("(?i)§[0-9A-FK-OR]", "");
    }
}
