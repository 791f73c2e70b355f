/*
 * Shows a fixed-height row holding one small, muted title line. It is stacked below the previous
 * sibling and scaled by Panel.WIDTH divided by 240. The child Text does all the drawing, so
 * onRender does nothing.
 */
package ellalin.xenaddons.gui.config.ui.elements

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme
import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Text

@Environment(EnvType.CLIENT)
class SubsectionHeaderElement(title: String) : VexelElement<SubsectionHeaderElement>() {

    private val scale = Panel.WIDTH / 240f

    init {
        // The height is 22 pixels at a 240-wide panel. A wider panel grows it in proportion, for
        // example 33 pixels at width 360.
        setSizing(Panel.WIDTH, Size.Pixels, 22f * scale, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)

        Text(title, Theme.TextMuted.color, fontSize = 13f * scale)
            .setPositioning(8f * scale, Pos.ParentPixels, 6f * scale, Pos.ParentPixels)
            .childOf(this)
    }

    /**
     * This is left empty on purpose, because the title is a child Text that draws itself.
     */
    override fun onRender(mouseX: Float, mouseY: Float) {
    }
}
