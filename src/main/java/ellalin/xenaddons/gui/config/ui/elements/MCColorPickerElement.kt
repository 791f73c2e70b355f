/*
 * A config row that picks one MCColorCode from a 2 by 8 grid of swatches below its label.
 * onMouseClick and onRender place each swatch from the same top, swatch and 24 * scale left inset,
 * so the hit area matches what is drawn.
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
 * A label, then the 16 chat colours as two rows of eight swatches; a left click on a swatch
 * chooses that colour.
 */
@Environment(EnvType.CLIENT)
class MCColorPickerElement(
    name: String,
    initialValue: MCColorCode
) : VexelElement<MCColorPickerElement>() {
    private val scale = Panel.WIDTH / 240f
    /**
     * With scale 1.5 a swatch is 36 and the grid starts 33 below the row top, making the row 33 +
     * 72 + 9 = 114 tall.
     */
    private val swatch = 24f * scale
    private val top = 22f * scale
    private val listeners = mutableListOf<(MCColorCode) -> Unit>()
    var value = initialValue
        private set

    init {
        Text(name, Theme.Text.color, fontSize = 16f * scale)
            .setPositioning(6f, Pos.ParentPixels, 4f * scale, Pos.ParentPixels)
            .childOf(this)
        setSizing(Panel.WIDTH, Size.Pixels, top + swatch * 2 + 6f * scale, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }

    fun onValueChange(listener: (MCColorCode) -> Unit): MCColorPickerElement {
        listeners += listener
        return this
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        val column = ((mouseX - x - 24f * scale) / swatch).toInt()
        val row = ((mouseY - y - top) / swatch).toInt()
        // toInt rounds toward zero, so a point just left of or above the grid would still give
        // column or row 0; the explicit mouseX and mouseY bounds reject it. An offset of 100, 80
        // from the corner gives column (100 - 36) / 36 = 1 and row (80 - 33) / 36 = 1, so index 9,
        // BLUE.
        if (button != 0 || mouseY < y + top || mouseX < x + 24f * scale || column !in 0..7 || row !in 0..1) return false
        value = MCColorCode.entries[row * 8 + column]
        listeners.toList().forEach { it(value) }
        return true
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        MCColorCode.entries.forEachIndexed { i, code ->
            val sx = x + 24f * scale + swatch * (i % 8)
            val sy = y + top + swatch * (i / 8)
            // The chosen swatch is filled full size in Primary and its colour is drawn 2 smaller
            // on every side, leaving a 2 px border. OR-ing in 0xFF000000 makes the 24-bit rgb
            // opaque.
            if (code == value) NVGRenderer.rect(sx, sy, swatch, swatch, Theme.Primary.color)
            NVGRenderer.rect(sx + 2f, sy + 2f, swatch - 4f, swatch - 4f, 0xFF000000.toInt() or code.rgb)
        }
    }
}
