/*
 * Tracks ability cooldowns started by item clicks and draws each stack's remaining seconds over
 * its slot. init registers a tick handler that advances a private tick counter and drops cooldowns
 * whose end tick has passed. The click handlers record an end tick per ability, and both render
 * entry points read those end ticks to choose the text. The map and counter are static, so every
 * stack and both render paths share one state. If init is never called, tick stays 0 and no
 * recorded cooldown ever expires.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import ellalin.xenaddons.features.impl.misc.cooldown.AbilityColor;
import ellalin.xenaddons.features.impl.misc.cooldown.ItemAbility;

/**
 * Cooldowns are counted in client ticks (20 per second) and shared by every item carrying the
 * same ability.
 */
@Environment(EnvType.CLIENT)
public final class CooldownItemsTracker {
    /**
     * Maps an ability to the tick at which its cooldown ends; an ability missing from the map is
     * ready.
     */
    private static final Map<ItemAbility, Long> COOLDOWN_END_TICK = new EnumMap<>(ItemAbility.class);
    private static long tick = 0L;

    private CooldownItemsTracker() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            tick++;
            // Expired entries are dropped right after the increment, so renderCooldown only finds
            // entries with end greater than tick, and ticksLeft is at least 1.
            COOLDOWN_END_TICK.values().removeIf(end -> end <= tick);
        });
    }

    public static void onItemRightClick(class_1799 stack) {
        startCooldowns(stack, true);
    }

    public static void onItemLeftClick(class_1799 stack) {
        startCooldowns(stack, false);
    }

    private static void startCooldowns(class_1799 stack, boolean rightClick) {
        if (!CooldownItemsModule.isActive()) return;
        for (ItemAbility ability : ItemAbility.getAbilities(stack)) {
            // Only abilities whose trigger side matches the click start a cooldown. For example,
            // WITHER_IMPACT clicked at tick 100 ends at 100 + 5 * 20 = 200.
            if (ability.rightClick == rightClick) {
                // A running cooldown is kept, not restarted.
                COOLDOWN_END_TICK.putIfAbsent(ability, tick + ability.cooldownSeconds * 20L);
            }
        }
    }

    public static void renderHotbarItem(class_332 context, class_1799 stack, int x, int y) {
        renderCooldown(context, stack, x, y);
    }

    public static void renderContainerItem(class_332 context, class_1799 stack, int x, int y) {
        CooldownItemsModule module = CooldownItemsModule.get();
        // Container slots show cooldowns only while seeInInventory is on, and a missing module
        // draws nothing there; the hotbar path skips this setting.
        if (module == null || !module.seeInInventory.getValue()) return;
        renderCooldown(context, stack, x, y);
    }

    /**
     * Draws the seconds left of the stack's longest running cooldown over its 16x16 slot, or the
     * ready mark when none runs.
     */
    private static void renderCooldown(class_332 context, class_1799 stack, int x, int y) {
        if (!CooldownItemsModule.isActive()) return;
        Set<ItemAbility> abilities = ItemAbility.getAbilities(stack);
        // Stacks carrying no tracked ability draw nothing, not even the ready mark.
        if (abilities.isEmpty()) return;
        CooldownItemsModule module = CooldownItemsModule.get();

        ItemAbility cooling = null;
        long ticksLeft = 0L;
        for (ItemAbility ability : abilities) {
            Long end = COOLDOWN_END_TICK.get(ability);
            // Keeps the ability with the most ticks left. Starting from 0 lets any running
            // cooldown win, and on a tie the first one found stays.
            if (end != null && end - tick > ticksLeft) {
                ticksLeft = end - tick;
                cooling = ability;
            }
        }

        class_327 textRenderer = class_310.method_1551().field_1772;
        String text;
        int rgb;
        if (cooling != null) {
            // Rounds up to whole seconds so the final partial second shows 1 rather than 0: 21
            // ticks gives (21 + 19) / 20 = 2, and 20 ticks gives 1.
            text = String.valueOf((ticksLeft + 19) / 20);
            rgb = cooling.color.rgb;
            if (module.cooldownBackground.getValue()) {
                context.method_25294(x, y, x + 16, y + 16, 0x80000000);
            }
        } else if (module.showWhenReady.getValue()) {
            text = "✔";
            rgb = AbilityColor.GREEN.rgb;
        } else {
            return;
        }
        // Right-aligns the text so its right edge sits at x + 17, one pixel past the 16-pixel
        // slot, and forces full alpha onto the colour's RGB.
        context.method_51433(textRenderer, text, x + 17 - textRenderer.method_1727(text), y + 9, 0xFF000000 | rgb, true);
    }
}
