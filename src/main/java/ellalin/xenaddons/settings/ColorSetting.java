/*
 * A colour setting stored as an ARGB int, with an HSV array and an alpha value kept beside it for
 * editing. setHSV and setAlpha rebuild the int from those parts, while setValue works the other
 * way and refreshes the parts from the int.
 */
package ellalin.xenaddons.settings;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ColorSetting extends Setting<Integer> {
    public float[] hsv = new float[3];
    public int alpha = 255;
    public boolean expanded = false;

    public ColorSetting(String name, int defaultColor) {
        // A default of 0 is replaced with the constant fallback colour.
        super(name, defaultColor != 0 ? defaultColor : 0xFFA020F0);
        Color c = new Color(value, true);
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsv);
        alpha = c.getAlpha();
    }

    public void setHSV(float h, float s, float v) {
        this.hsv[0] = h;
        this.hsv[1] = s;
        this.hsv[2] = v;
        updateValue();
    }

    public void setAlpha(int a) {
        // Clamped to a byte: 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, a));
        updateValue();
    }

    private void updateValue() {
        // The mask drops the alpha that HSBtoRGB puts in the top byte, so the stored alpha is used
        // instead; an alpha of 128 gives a top byte of 0x80.
        int rgb = java.awt.Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0x00FFFFFF;
        // super.setValue keeps the chosen hue and saturation, which black or gray would lose.
        super.setValue((alpha << 24) | rgb);
    }

    @Override
    public void setValue(Integer value) {
        // A null is ignored, so the value, the HSV parts and the listener all stay untouched.
        if (value == null) return;
        super.setValue(value);
        Color c = new Color(value, true);
        Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), hsv);
        alpha = c.getAlpha();
    }
}
