package ellalin.xenaddons.gui.ui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * The config screen's colours (ARGB). Primary follows the Colors module's Menu Color.
 */
@Environment(EnvType.CLIENT)
enum class Theme(var color: Int) {
    Text(0xFFFFFFFF.toInt()),
    TextMuted(0xFFAAAAAA.toInt()),
    Bg(0xFF1E1E1E.toInt()),
    BgDark(0xFF141414.toInt()),
    BgLight(0xFF2D2D2D.toInt()),
    Border(0xFF3C3C3C.toInt()),
    Primary(0xFFA020F0.toInt()),
    Success(0xFF4CAF50.toInt());

    companion object {
        @JvmStatic
        fun setMenuPrimary(color: Int) {
            Primary.color = color
        }
    }
}
