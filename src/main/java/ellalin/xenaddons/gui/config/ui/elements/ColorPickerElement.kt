/*
 * Edits one colour as HSB plus alpha, starting from initialColor and reporting each change to the
 * registered listeners. The collapsed row shows only a swatch. Opening it grows the element's
 * height, so the parent lays out the picker area below the row. A press records which part is
 * being dragged, and pick then maps the cursor to a 0..1 fraction of that part on the press and on
 * every drag, until release clears it.
 */
package ellalin.xenaddons.gui.config.ui.elements

import java.awt.Color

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
 * A row with the colour's swatch; a left click on the row opens the picker below it: a
 * saturation/brightness square, a hue bar and an alpha bar, each set by clicking or dragging.
 */
@Environment(EnvType.CLIENT)
class ColorPickerElement(
    name: String,
    initialColor: Color
) : VexelElement<ColorPickerElement>() {
    private val scale = Panel.WIDTH / 240f
    private val rowHeight = Panel.HEADER_HEIGHT
    private val pickerSize = 100f * scale
    private val barWidth = 12f * scale
    private val gap = 8f * scale
    private val listeners = mutableListOf<(Color) -> Unit>()
    /**
     * Holds hue, saturation and brightness, each in 0..1, which pick changes in place.
     */
    private val hsv = Color.RGBtoHSB(initialColor.red, initialColor.green, initialColor.blue, null)
    private var alpha = initialColor.alpha
    private var open = false
    /** 0 = none, 1 = square, 2 = hue bar, 3 = alpha bar. */
    private var dragging = 0

    /**
     * Rebuilt on every read: the alpha byte goes on top of the HSB colour's low 24 bits, replacing
     * the opaque alpha that HSBtoRGB sets.
     */
    val color: Color
        get() = Color((alpha shl 24) or (Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) and 0xFFFFFF), true)

    init {
        Text(name, Theme.Text.color, fontSize = 16f * scale)
            .setPositioning(6f, Pos.ParentPixels, (rowHeight - 16f * scale) / 2f, Pos.ParentPixels)
            .childOf(this)
        setSizing(Panel.WIDTH, Size.Pixels, rowHeight, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }

    fun onValueChange(listener: (Color) -> Unit): ColorPickerElement {
        // Returns this so registration can be chained.
        listeners += listener
        return this
    }

    /**
     * The square sits below the row, indented 10 scaled pixels; the hue and alpha bars follow to
     * its right, one gap apart.
     */
    private val pickerX get() = x + 10f * scale
    private val pickerY get() = y + rowHeight
    private val hueX get() = pickerX + pickerSize + gap
    private val alphaX get() = hueX + barWidth + gap

    private fun part(mouseX: Float, mouseY: Float): Int = when {
        // Outside the square's vertical span nothing is picked, even over a bar.
        mouseY < pickerY || mouseY > pickerY + pickerSize -> 0
        mouseX >= pickerX && mouseX <= pickerX + pickerSize -> 1
        mouseX >= hueX && mouseX <= hueX + barWidth -> 2
        mouseX >= alphaX && mouseX <= alphaX + barWidth -> 3
        else -> 0
    }

    private fun pick(mouseX: Float, mouseY: Float) {
        // Both fractions are clamped, so dragging past an edge pins the value at 0 or 1. Both are
        // measured against the square, which shares its top and height with the bars.
        val fx = ((mouseX - pickerX) / pickerSize).coerceIn(0f, 1f)
        val fy = ((mouseY - pickerY) / pickerSize).coerceIn(0f, 1f)
        when (dragging) {
            // Moving right raises saturation, and moving up raises brightness.
            1 -> { hsv[1] = fx; hsv[2] = 1f - fy }
            // Hue runs from 0 at the top to 1 at the bottom.
            2 -> hsv[0] = fy
            // The top is opaque: a fy of 0.25 gives (0.75 * 255).toInt() = 191.
            3 -> alpha = ((1f - fy) * 255).toInt()
            else -> return
        }
        val newColor = color
        // Listeners are called from a copy of the list, so one added during a call is not run this
        // time.
        listeners.toList().forEach { it(newColor) }
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        if (button != 0) return false
        // A click on the row itself toggles the picker; when open, the height adds the square and
        // one gap.
        if (mouseY < y + rowHeight) {
            open = !open
            setSizing(Panel.WIDTH, Size.Pixels, if (open) rowHeight + pickerSize + gap else rowHeight, Size.Pixels)
            return true
        }
        // A press outside every part sets dragging to 0, so this pick and later drags change
        // nothing.
        dragging = part(mouseX, mouseY)
        pick(mouseX, mouseY)
        return true
    }

    override fun onMouseDrag(mouseX: Float, mouseY: Float) = pick(mouseX, mouseY)

    override fun onMouseRelease(mouseX: Float, mouseY: Float, button: Int) {
        dragging = 0
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        val swatch = rowHeight - 12f
        // The swatch is twice as wide as it is tall and sits 6 pixels from the row's right edge.
        NVGRenderer.rect(x + width - 6f - swatch * 2, y + 6f, swatch * 2, swatch, color.rgb)
        if (!open) return
        // The square is filled with the current hue at full saturation and brightness. The small
        // marker shows the picked saturation along x and brightness along y.
        NVGRenderer.rect(pickerX, pickerY, pickerSize, pickerSize, Color.HSBtoRGB(hsv[0], 1f, 1f))
        NVGRenderer.rect(pickerX + hsv[1] * pickerSize - 2f, pickerY + (1f - hsv[2]) * pickerSize - 2f, 4f, 4f, Theme.Text.color)
        NVGRenderer.rect(hueX, pickerY, barWidth, pickerSize, Theme.BgLight.color)
        // The bar markers mirror pick: hue is measured from the top, alpha from the bottom.
        NVGRenderer.rect(hueX, pickerY + hsv[0] * pickerSize - 1f, barWidth, 2f, Theme.Text.color)
        NVGRenderer.rect(alphaX, pickerY, barWidth, pickerSize, Theme.BgLight.color)
        NVGRenderer.rect(alphaX, pickerY + (1f - alpha / 255f) * pickerSize - 1f, barWidth, 2f, Theme.Text.color)
    }
}
