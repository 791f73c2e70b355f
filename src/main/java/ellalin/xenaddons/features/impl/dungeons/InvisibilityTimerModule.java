/*
 * Watches dungeon chat for Spirit Mask, Bonzo's Mask and Phoenix pet save messages, then shows a
 * countdown of the resulting invincibility window on the HUD, with an optional large proc alert
 * and sound. Both chat hooks pass text to handleChat, which fills the shared
 * activeType/activeTicks and alertText/alertTicks fields. The end-of-tick hook counts those fields
 * down once per client tick, and the HUD hook draws whatever is still running. Preview and debug
 * methods drive the same drawing and state without a real proc.
 */
package ellalin.xenaddons.features.impl.dungeons;

import java.util.Locale;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.settings.ActionSetting;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.settings.ModeSetting;
import ellalin.xenaddons.settings.NumberSetting;
import ellalin.xenaddons.utils.DungeonUtils;

@Environment(EnvType.CLIENT)
public class InvisibilityTimerModule extends Module {

    /**
     * Matched against chat text with formatting codes stripped, and matches() needs the whole line
     * to fit. BONZO_REGEX also accepts one optional character and a space before the mask name.
     */
    private static final Pattern SPIRIT_REGEX = Pattern.compile("^Second Wind Activated! Your Spirit Mask saved your life!$");
    private static final Pattern BONZO_REGEX = Pattern.compile("^Your (?:. )?Bonzo's Mask saved your life!$");
    private static final Pattern PHOENIX_REGEX = Pattern.compile("^Your Phoenix Pet saved you from certain death!$");

    /**
     * Lengths in client ticks; at 50 ms per tick, 60 shows as 3.000 and 80 as 4.000.
     */
    private static final int SPIRIT_INVINC_TICKS = 60;
    private static final int BONZO_INVINC_TICKS = 60;
    private static final int PHOENIX_INVINC_TICKS = 80;
    /**
     * A proc with the same type and cleaned text within this many milliseconds of the last
     * accepted one is ignored, so a message that reaches both chat hooks starts only one window.
     */
    private static final long PROC_MESSAGE_DEBOUNCE_MS = 10_000L;

    private final BooleanSetting maskProcsAlert = new BooleanSetting("Mask procs alert", true);
    private final NumberSetting hudOffsetX = new NumberSetting("HUD Offset X", 0.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudY = new NumberSetting("HUD Y", 100.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudScale = new NumberSetting("HUD Scale", 1.0, 0.5, 6.0, 0.05);

    private final NumberSetting alertHudOffsetX = new NumberSetting("Alert HUD Offset X", 0.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting alertHudY = new NumberSetting("Alert HUD Y", 120.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting alertHudScale = new NumberSetting("Alert HUD Scale", 4.0, 0.5, 6.0, 0.05);
    private final ModeSetting displayMode = new ModeSetting("Display Mode", "Seconds", "Seconds", "Ticks");
    private final ModeSetting procSound = new ModeSetting(
            "Proc Sound",
            "Default XP Pickup",
            "Default XP Pickup",
            "Blaze Hurt",
            "Vault Break",
            "Elder Hurt",
            "Totem Use",
            "Sculk Hit",
            "Ender Chest",
            "Iron Xylophone",
            "Bell",
            "Pling"
    );
    private final NumberSetting procSoundVolume = new NumberSetting("Sound Volume", 2.0, 0.0, 5.0, 0.1);
    private final NumberSetting procSoundPitch = new NumberSetting("Sound Pitch", 0.9, 0.0, 2.0, 0.1);
    private final ActionSetting notePlay = new ActionSetting("Note play", this::playProcSoundPreview);

    /**
     * The tick hook decrements both counters and clears the paired type or text once they reach
     * zero; handleChat and the debug triggers refill them.
     */
    private int activeTicks = 0;
    private String activeType = null;
    private int alertTicks = 0;
    private String alertText = null;
    private String lastProcKey = "";
    private long lastProcAt = 0L;

    public InvisibilityTimerModule() {
        super("Invisibility timer", "Shows invincibility duration after mask/phoenix procs", Category.DUNGEON);
        registerSetting(maskProcsAlert);
        // Position and scale settings are hidden from the settings list but still registered, so
        // they stay stored with the rest. They are read and changed through the getters and
        // setters at the end of the class.
        hudOffsetX.setVisibility(() -> false);
        hudY.setVisibility(() -> false);
        hudScale.setVisibility(() -> false);
        alertHudOffsetX.setVisibility(() -> false);
        alertHudY.setVisibility(() -> false);
        alertHudScale.setVisibility(() -> false);
        registerSetting(hudOffsetX);
        registerSetting(hudY);
        registerSetting(hudScale);
        registerSetting(alertHudOffsetX);
        registerSetting(alertHudY);
        registerSetting(alertHudScale);
        registerSetting(displayMode);
        registerSetting(procSound);
        registerSetting(procSoundVolume);
        registerSetting(procSoundPitch);
        registerSetting(notePlay);

        // Counters fall even while the module is off, and the disabled branch then zeroes
        // everything, so a window left running does not reappear when the module is switched back
        // on.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (activeTicks > 0) activeTicks--;
            if (activeTicks <= 0) activeType = null;
            if (alertTicks > 0) alertTicks--;
            if (alertTicks <= 0) alertText = null;
            if (!isEnabled()) {
                activeTicks = 0;
                activeType = null;
                alertTicks = 0;
                alertText = null;
            }
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!isEnabled()) return;
            handleChat(message.getString());
        });
        // Returning true keeps the chat message displayed; this hook only observes it.
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            if (isEnabled()) {
                handleChat(message.getString());
            }
            return true;
        });

        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            if (!isEnabled()) return;
            if (activeTicks > 0 && activeType != null) {
                renderLine(drawContext, getDisplayText(false));
            }
            renderProcAlert(drawContext);
        });
    }

    /**
     * Only runs inside a dungeon. The first matching pattern picks the type and length, and a
     * duplicate within the debounce window is dropped. The alert and sound fire only when no
     * window is active or the type differs, so a same-type proc while its window runs just resets
     * the timer. Example: Spirit is running with 20 ticks left and a Bonzo proc arrives; the types
     * differ, so the timer becomes 60 ticks and the Bonzo alert shows.
     */
    private void handleChat(String rawMessage) {
        if (!DungeonUtils.inDungeon()) return;
        if (rawMessage == null || rawMessage.isEmpty()) return;

        // Removes § formatting codes (0–9, a–f, k–o, r) so the patterns see plain text.
        String clean = rawMessage.replaceAll("§[0-9a-fk-or]", "");

        int ticks = 0;
        String type = null;

        if (SPIRIT_REGEX.matcher(clean).matches()) {
            ticks = SPIRIT_INVINC_TICKS;
            type = "Spirit";
        } else if (BONZO_REGEX.matcher(clean).matches()) {
            ticks = BONZO_INVINC_TICKS;
            type = "Bonzo";
        } else if (PHOENIX_REGEX.matcher(clean).matches()) {
            ticks = PHOENIX_INVINC_TICKS;
            type = "Phoenix";
        }

        if (ticks > 0 && type != null) {
            long now = System.currentTimeMillis();
            String key = type + "|" + clean;
            if (key.equals(lastProcKey) && now - lastProcAt < PROC_MESSAGE_DEBOUNCE_MS) {
                return;
            }
            lastProcKey = key;
            lastProcAt = now;

            boolean newProcWindow = (activeType == null) || !type.equals(activeType);

            activeType = type;
            activeTicks = ticks;
            if (maskProcsAlert.getValue() && newProcWindow) {
                alertText = type;
                // The alert lasts 22 client ticks, counted down by the tick hook.
                alertTicks = 22;
                playProcSound();
            }
        }
    }

    /**
     * Preview uses a fixed 50 ticks, shown as "50t" or "2.500". Otherwise an inactive timer gives
     * "", which renderLine skips, and 23 ticks left gives "23t" or "1.150".
     */
    public String getDisplayText(boolean preview) {
        if (preview) {
            return isTicksDisplay() ? formatTicks(50) : formatMillis(2500);
        }
        if (activeTicks <= 0 || activeType == null) {
            return "";
        }
        return isTicksDisplay() ? formatTicks(activeTicks) : formatMillis(activeTicks * 50);
    }

    /**
     * Up to 700 ms is red, up to 1500 ms yellow, and above that green. So 14 ticks (700 ms) is
     * red, 15 ticks (750 ms) yellow, and 31 ticks (1550 ms) green; the preview's 2500 ms is green.
     */
    private int getDisplayColor(boolean preview) {
        int millis = preview ? 2500 : activeTicks * 50;
        if (millis <= 700) return 0xFFFF2B2B;
        if (millis <= 1500) return 0xFFFFD54A;
        return 0xFF45E164;
    }

    /**
     * Negative values clamp to 0, and Locale.ROOT keeps the digits independent of the system
     * locale; 50 gives "0.050" and 2500 gives "2.500".
     */
    private static String formatMillis(int millis) {
        int clamped = Math.max(0, millis);
        int seconds = clamped / 1000;
        int ms = clamped % 1000;
        return String.format(Locale.ROOT, "%d.%03d", seconds, ms);
    }

    private static String formatTicks(int ticks) {
        return Math.max(0, ticks) + "t";
    }


    private boolean isTicksDisplay() {
        return "Ticks".equals(displayMode.getValue());
    }

    private void renderLine(class_332 drawContext, String line) {
        renderLine(drawContext, line, getDisplayColor(false));
    }

    /**
     * Centres the text on the configured X offset from mid-window at the configured Y, clamped so
     * the scaled text stays inside with a 2-pixel margin. Drawing happens under a scale matrix, so
     * screen positions are divided by scale, while the unscaled text width is subtracted as is.
     */
    private void renderLine(class_332 drawContext, String line, int color) {
        if (line == null || line.isBlank()) return;

        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();
        int textWidth = mc.field_1772.method_1727(line);
        int textHeight = mc.field_1772.field_2000;

        float scale = (float) hudScale.getValue().doubleValue();
        float inv = 1.0f / scale;

        int centerXRaw = (width / 2) + hudOffsetX.getValue().intValue();
        int yRaw = hudY.getValue().intValue();

        // Keep the scaled text fully on screen
        int minCenterX = (int) Math.ceil((textWidth * scale) / 2f) + 2;
        int maxCenterX = width - minCenterX;
        // Example: a 40-pixel line at scale 2 gives minCenterX 42. Math.max keeps the upper bound
        // at least as large as the lower one, so text wider than the window is pinned at
        // minCenterX.
        int centerX = class_3532.method_15340(centerXRaw, minCenterX, Math.max(minCenterX, maxCenterX));

        int maxY = height - (int) Math.ceil(textHeight * scale) - 2;
        int y = class_3532.method_15340(yRaw, 2, Math.max(2, maxY));

        // Push and pop confine the scale to this line. Example: scale 2, centre 200, text 40 wide
        // gives x = 100 - 20 = 80 in scaled space, spanning 160 to 240 on screen around 200.
        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(scale, scale);
        int x = (int) ((centerX * inv) - (textWidth / 2f));
        int drawY = (int) ((y) * inv);
        drawContext.method_25303(mc.field_1772, line, x, drawY, color);
        drawContext.method_51448().popMatrix();
    }

    public void renderPreview(class_332 drawContext) {
        renderLine(drawContext, getDisplayText(true), getDisplayColor(true));
    }

    public void renderAlertPreview(class_332 drawContext) {
        renderProcAlertText(drawContext, "Bonzo");
    }

    private void renderProcAlert(class_332 drawContext) {
        if (!maskProcsAlert.getValue()) return;
        if (alertTicks <= 0 || alertText == null || alertText.isBlank()) return;
        renderProcAlertText(drawContext, alertText);
    }

    /**
     * Uses the same centring and scale arithmetic as renderLine, with the alert settings taken as
     * given, and always draws in red.
     */
    private void renderProcAlertText(class_332 drawContext, String text) {
        int width = mc.method_22683().method_4486();
        int textWidth = mc.field_1772.method_1727(text);
        float scale = (float) alertHudScale.getValue().doubleValue();
        float inv = 1.0f / scale;
        int centerX = (width / 2) + alertHudOffsetX.getValue().intValue();
        int yRaw = alertHudY.getValue().intValue();
        int x = (int) ((centerX * inv) - (textWidth / 2f));
        int y = (int) (yRaw * inv);
        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(scale, scale);
        drawContext.method_25303(mc.field_1772, text, x, y, 0xFFFF2B2B);
        drawContext.method_51448().popMatrix();
    }

    /**
     * Shows the alert and plays the sound without touching the timer, the debounce or the alert
     * setting.
     */
    public void debugTriggerProcAlert() {
        alertText = "Bonzo";
        alertTicks = 22;
        playProcSound();
    }

    /**
     * Case-insensitive; accepts "phoenix" and "pheonix" and ignores null or other names. Unlike
     * handleChat it skips the dungeon check and the debounce, and it alerts whenever the alert
     * setting is on, even if the same type is already running.
     */
    public void debugTriggerProc(String procType) {
        if (procType == null) return;
        String normalized = procType.toLowerCase(Locale.ROOT);
        int ticks;
        String type;
        switch (normalized) {
            case "spirit" -> {
                ticks = SPIRIT_INVINC_TICKS;
                type = "Spirit";
            }
            case "bonzo" -> {
                ticks = BONZO_INVINC_TICKS;
                type = "Bonzo";
            }
            case "phoenix", "pheonix" -> {
                ticks = PHOENIX_INVINC_TICKS;
                type = "Phoenix";
            }
            default -> {
                return;
            }
        }

        activeType = type;
        activeTicks = ticks;
        if (maskProcsAlert.getValue()) {
            alertText = type;
            alertTicks = 22;
            playProcSound();
        }
    }

    private void playProcSoundPreview() {
        if (mc.field_1724 == null) return;
        playProcSound();
    }

    /**
     * Does nothing without a player or when the registry lookup gives null; volume and pitch are
     * read from their settings on each play.
     */
    private void playProcSound() {
        if (mc.field_1724 == null) return;
        class_3414 event = resolveProcSound(procSound.getValue());
        if (event == null) return;
        float volume = procSoundVolume.getValue().floatValue();
        float pitch = procSoundPitch.getValue().floatValue();
        mc.field_1724.method_5783(event, volume, pitch);
    }

    /**
     * Maps the mode name to a minecraft sound id, with null or unlisted names falling back to the
     * XP pickup sound, then looks the id up in a registry.
     */
    private class_3414 resolveProcSound(String selected) {
        class_2960 id = switch (selected == null ? "" : selected) {
            case "Blaze Hurt" -> class_2960.method_60655("minecraft", "entity.blaze.hurt");
            case "Vault Break" -> class_2960.method_60655("minecraft", "block.vault.break");
            case "Elder Hurt" -> class_2960.method_60655("minecraft", "entity.elder_guardian.hurt_land");
            case "Totem Use" -> class_2960.method_60655("minecraft", "item.totem.use");
            case "Sculk Hit" -> class_2960.method_60655("minecraft", "block.sculk_catalyst.hit");
            case "Ender Chest" -> class_2960.method_60655("minecraft", "block.ender_chest.close");
            case "Iron Xylophone" -> class_2960.method_60655("minecraft", "block.note_block.iron_xylophone");
            case "Bell" -> class_2960.method_60655("minecraft", "block.note_block.bell");
            case "Pling" -> class_2960.method_60655("minecraft", "block.note_block.pling");
            case "Default XP Pickup" -> class_2960.method_60655("minecraft", "entity.experience_orb.pickup");
            default -> class_2960.method_60655("minecraft", "entity.experience_orb.pickup");
        };
        return class_7923.field_41172.method_63535(id);
    }

    /**
     * Accessors for the hidden timer settings; offset and Y are exposed as whole pixels though
     * stored as doubles.
     */
    public int getHudOffsetX() {
        return hudOffsetX.getValue().intValue();
    }

    public int getHudY() {
        return hudY.getValue().intValue();
    }

    public double getHudScale() {
        return hudScale.getValue();
    }

    public void setHudOffsetX(int value) {
        hudOffsetX.setValue((double) value);
    }

    public void setHudY(int value) {
        hudY.setValue((double) value);
    }

    public void setHudScale(double value) {
        hudScale.setValue(value);
    }

    public int getAlertHudOffsetX() {
        return alertHudOffsetX.getValue().intValue();
    }

    public int getAlertHudY() {
        return alertHudY.getValue().intValue();
    }

    public double getAlertHudScale() {
        return alertHudScale.getValue();
    }

    public void setAlertHudOffsetX(int value) {
        alertHudOffsetX.setValue((double) value);
    }

    public void setAlertHudY(int value) {
        alertHudY.setValue((double) value);
    }

    public void setAlertHudScale(double value) {
        alertHudScale.setValue(value);
    }
}
