/*
 * Builds a clickable row whose sizes all scale with Panel.WIDTH against a 240-pixel base, so a
 * wider panel enlarges the button and its text in proportion.
 */
package ellalin.xenaddons.gui.config.ui.elements

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme

import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Rectangle
import xyz.meowing.vexel.components.core.Text

/**
 * A full-width button row; a left click on the button runs onClick.
 */
@Environment(EnvType.CLIENT)
class ButtonElement(
    text: String,
    onClick: () -> Unit
) : VexelElement<ButtonElement>() {
    /**
     * At a WIDTH of 240 the factor is 1, and the button is 228 by 20 pixels.
     */
    private val scale = Panel.WIDTH / 240f

    init {
        // The click handler reports only left clicks as handled, so other mouse buttons pass on.
        val button = Rectangle(Theme.BgLight.color, Theme.Border.color)
            .setSizing(228f * scale, Size.Pixels, 20f * scale, Size.Pixels)
            .setPositioning(0f, Pos.ParentCenter, 0f, Pos.ParentCenter)
            .onClick { _, _, mouseButton -> if (mouseButton == 0) onClick.invoke(); mouseButton == 0 }
            .childOf(this)
        Text(text, Theme.Text.color, fontSize = 14f * scale)
            .setPositioning(0f, Pos.ParentCenter, 0f, Pos.ParentCenter)
            .childOf(button)

        // The row is as tall as a panel header and is placed below its previous sibling.
        setSizing(Panel.WIDTH, Size.Pixels, Panel.HEADER_HEIGHT, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }
}
