/*
 * A config row that toggles any subset of its options. The label takes the first row, and each
 * option gets its own row with a box filled in Primary when ticked. Clicks turn a y offset into an
 * option index with the same rowHeight used for sizing and drawing, and each toggle hands
 * listeners a new Set.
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
 * A label row, then one checkbox row per option; a left click on an option's row ticks or unticks
 * it, and the set of ticked indices is reported.
 */
@Environment(EnvType.CLIENT)
class MultiCheckboxElement(
    name: String,
    private val options: List<String>,
    initialValue: Set<Int>
) : VexelElement<MultiCheckboxElement>() {
    private val scale = Panel.WIDTH / 240f
    /**
     * With scale 1.5 each row is 30 tall, so 4 options make the element 150.
     */
    private val rowHeight = 20f * scale
    private val listeners = mutableListOf<(Set<Int>) -> Unit>()
    var selected = initialValue
        private set

    init {
        Text(name, Theme.Text.color, fontSize = 16f * scale)
            .setPositioning(6f, Pos.ParentPixels, 4f * scale, Pos.ParentPixels)
            .childOf(this)
        setSizing(Panel.WIDTH, Size.Pixels, rowHeight * (options.size + 1), Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }

    fun onValueChange(listener: (Set<Int>) -> Unit): MultiCheckboxElement {
        listeners += listener
        return this
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        // The label row maps to -1 and is rejected along with anything past the last option; an
        // offset of 70 is row 2, so option 1.
        val index = ((mouseY - y) / rowHeight).toInt() - 1
        if (button != 0 || index !in options.indices) return false
        // plus and minus on a Set return a new set, so a set already handed to listeners isn't
        // changed by later clicks.
        selected = if (index in selected) selected - index else selected + index
        listeners.toList().forEach { it(selected) }
        return true
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        val box = 12f * scale
        options.forEachIndexed { i, option ->
            val rowY = y + rowHeight * (i + 1)
            NVGRenderer.rect(x + 10f, rowY + (rowHeight - box) / 2f, box, box, if (i in selected) Theme.Primary.color else Theme.BgLight.color)
            NVGRenderer.text(option, x + 16f + box, rowY + (rowHeight - 14f * scale) / 2f, 14f * scale, Theme.Text.color)
        }
    }
}
