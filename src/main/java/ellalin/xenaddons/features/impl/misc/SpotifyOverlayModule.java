/*
 * Draws the current Spotify track as one line of text on the in-game HUD, at a scaled,
 * screen-clamped position. renderInGameHud asks SpotifyNowPlaying to refresh when needed and draws
 * the returned line, skipping blank ones. renderPreview draws a fixed sample through the same
 * renderLine path. The three position settings are hidden from the settings list and are read and
 * written through the getters and setters instead.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.settings.NumberSetting;
import ellalin.xenaddons.utils.SpotifyNowPlaying;

@Environment(EnvType.CLIENT)
public class SpotifyOverlayModule extends ellalin.xenaddons.features.Module {

    /**
     * X is an offset from the screen centre and Y is absolute from the top; both are unscaled
     * screen pixels.
     */
    private final NumberSetting hudOffsetX = new NumberSetting("HUD Offset X", 0.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudY = new NumberSetting("HUD Y", 84.0, -1000.0, 1000.0, 1.0);
    private final NumberSetting hudScale = new NumberSetting("HUD Scale", 1.0, 0.5, 6.0, 0.05);

    public SpotifyOverlayModule() {
        super("Spotify Overlay", "Displays currently playing Spotify track", Category.MISC);
        hudOffsetX.setVisibility(() -> false);
        hudY.setVisibility(() -> false);
        hudScale.setVisibility(() -> false);
        registerSetting(hudOffsetX);
        registerSetting(hudY);
        registerSetting(hudScale);
    }

    public void renderInGameHud(class_332 drawContext) {
        if (!isEnabled()) {
            return;
        }
        SpotifyNowPlaying.requestRefreshIfNeeded();
        String line = SpotifyNowPlaying.getFormattedLine();
        if (line == null || line.isBlank()) {
            return;
        }
        renderLine(drawContext, line);
    }

    /**
     * Ignores isEnabled, so the preview draws even while the module is off.
     */
    public void renderPreview(class_332 drawContext) {
        renderLine(drawContext, "§6Spotify §7> §aAuthor §7- §bSong Title");
    }

    private void renderLine(class_332 drawContext, String line) {
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();
        int textWidth = mc.field_1772.method_1727(line);
        int textHeight = mc.field_1772.field_2000;
        float scale = (float) hudScale.getValue().doubleValue();
        float inv = 1.0f / scale;

        // The offset is added to the horizontal centre, so 0 puts the line's left edge at
        // mid-screen.
        int leftXRaw = width / 2 + hudOffsetX.getValue().intValue();
        int yRaw = hudY.getValue().intValue();

        // Clamp left X so the scaled width never draws off-screen.
        int maxLeftX = width - (int) Math.ceil(textWidth * scale) - 2;
        // Math.max keeps the upper bound at least 2 when the scaled text is wider than the screen.
        // Example: width 400 and text width 100 at scale 2 give maxLeftX 198, so an offset of 0
        // (raw 200) is clamped to 198.
        int leftX = class_3532.method_15340(leftXRaw, 2, Math.max(2, maxLeftX));
        int maxY = height - (int) Math.ceil(textHeight * scale) - 2;
        int y = class_3532.method_15340(yRaw, 2, Math.max(2, maxY));

        // The push and pop bracket the scale so it does not carry into later HUD drawing.
        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(scale, scale);
        // Positions are clamped in screen pixels, then divided by the scale because drawing
        // happens inside the scaled matrix. For example, leftX 198 at scale 2 draws at x 99, which
        // lands at 198 on screen. Truncation can shift the result by up to a pixel.
        int x = (int) (leftX * inv);
        int drawY = (int) (y * inv);
        drawContext.method_25303(mc.field_1772, line, x, drawY, 0xFFFFFFFF);
        drawContext.method_51448().popMatrix();
    }

    public int getHudOffsetX() { return hudOffsetX.getValue().intValue(); }
    public int getHudY() { return hudY.getValue().intValue(); }
    public double getHudScale() { return hudScale.getValue().doubleValue(); }

    /**
     * The setters store a double in the NumberSetting, and the getters truncate X and Y back to
     * int.
     */
    public void setHudOffsetX(int value) { hudOffsetX.setValue((double)value); }
    public void setHudY(int value) { hudY.setValue((double)value); }
    public void setHudScale(double value) { hudScale.setValue(value); }
}
