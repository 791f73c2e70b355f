/*
 * Pairs each of seven ability colours with a section-sign chat formatting code and a packed
 * 0xRRGGBB value, so chat text and drawn elements can share one colour.
 */
package ellalin.xenaddons.features.impl.misc.cooldown;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum AbilityColor {
    RED("§c", 0xFF5555),
    YELLOW("§e", 0xFFFF55),
    GREEN("§a", 0x55FF55),
    WHITE("§f", 0xFFFFFF),
    BLUE("§9", 0x5555FF),
    DARK_PURPLE("§5", 0xAA00AA),
    LIGHT_PURPLE("§d", 0xFF55FF);

    public final String chatCode;
    /**
     * 24-bit RGB with no alpha byte; for example, RED is 0xFF5555.
     */
    public final int rgb;

    AbilityColor(String chatCode, int rgb) {
        this.chatCode = chatCode;
        this.rgb = rgb;
    }
}
