/*
 * A single-choice config row. Closed, it is one rowHeight tall, with the label on the left and the
 * chosen option right-aligned. Open, it grows by one row per option and draws the list beneath.
 * onMouseClick both picks and toggles, and listeners get the new index before the list closes.
 * onRender draws rows on the same rowHeight grid that onMouseClick uses to turn a y offset into a
 * row, so the two must change together.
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
import xyz.meowing.vexel.utils.render.NVGRenderer

/**
 * A row showing the chosen option; a left click opens the option list below it, and a click on an
 * option chooses it (reported by index) and closes the list.
 */
@Environment(EnvType.CLIENT)
class DropdownElement(
    name: String,
    private val options: List<String>,
    initialIndex: Int
) : VexelElement<DropdownElement>() {
    /**
     * Panel.WIDTH is 360, so scale is 1.5: the label font is 24 and the option text 21.
     */
    private val scale = Panel.WIDTH / 240f
    private val rowHeight = Panel.HEADER_HEIGHT
    private val listeners = mutableListOf<(Int) -> Unit>()
    var selectedIndex = initialIndex
        private set
    private var open = false

    init {
        Text(name, Theme.Text.color, fontSize = 16f * scale)
            .setPositioning(6f, Pos.ParentPixels, (rowHeight - 16f * scale) / 2f, Pos.ParentPixels)
            .childOf(this)
        setSizing(Panel.WIDTH, Size.Pixels, rowHeight, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }

    fun onValueChange(listener: (Int) -> Unit): DropdownElement {
        listeners += listener
        return this
    }

    private fun setOpen(value: Boolean) {
        open = value
        // Height is rowHeight times the options plus the header row; with 3 options it is 30 × 4 =
        // 120 open and 30 closed.
        setSizing(Panel.WIDTH, Size.Pixels, rowHeight * (if (open) options.size + 1 else 1), Size.Pixels)
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        if (button != 0) return false
        // Row 0 is the header. A click 65 below the top with rowHeight 30 gives row 2, which
        // chooses index 1. A click on the header, or any click while closed, only toggles the
        // list.
        val row = ((mouseY - y) / rowHeight).toInt()
        if (open && row in 1..options.size) {
            selectedIndex = row - 1
            // Listeners are walked over a copy, so one that registers another listener during the
            // call doesn't disturb the loop.
            listeners.toList().forEach { it(selectedIndex) }
        }
        setOpen(!open)
        return true
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        val textSize = 14f * scale
        // An index outside options shows an empty string rather than throwing. An example is the
        // -1 ConfigManager passes for a mode missing from its list.
        val chosen = options.getOrElse(selectedIndex) { "" }
        NVGRenderer.text(chosen, x + width - 6f - NVGRenderer.textWidth(chosen, textSize), y + (rowHeight - textSize) / 2f, textSize, Theme.Primary.color)
        if (!open) return
        options.forEachIndexed { i, option ->
            val rowY = y + rowHeight * (i + 1)
            NVGRenderer.rect(x, rowY, width, rowHeight, if (i == selectedIndex) Theme.BgLight.color else Theme.BgDark.color)
            NVGRenderer.text(option, x + 12f, rowY + (rowHeight - textSize) / 2f, textSize, Theme.Text.color)
        }
    }
}
