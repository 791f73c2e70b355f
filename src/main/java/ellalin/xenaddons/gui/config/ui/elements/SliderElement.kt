/*
 * Draws a labelled slider row, with the name on the left, the formatted value on the right and the
 * slider along the bottom. The slider holds a fraction from 0 to 1. Each change is mapped back
 * into min..max to refresh the value text. Every size scales with Panel.WIDTH, and the row stacks
 * below its previous sibling. Each frame, onRender ends a drag that is still marked active after
 * the left button is released.
 */
package ellalin.xenaddons.gui.config.ui.elements

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme
import xyz.meowing.knit.api.input.KnitMouseButtons
import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Text
import xyz.meowing.vexel.elements.Slider

@Environment(EnvType.CLIENT)
class SliderElement(
    name: String,
    initialValue: Double,
    private val min: Double,
    private val max: Double,
    private val showDouble: Boolean
) : VexelElement<SliderElement>() {

    /**
     * Sizes are written for a 240-pixel-wide panel and multiplied by this ratio. For example,
     * Panel.WIDTH 360 gives 1.5, so the 16f font becomes 24.
     */
    private val scale = Panel.WIDTH / 240f

    private val label = Text(name, Theme.Text.color, fontSize = 16f * scale)
        .setPositioning(6f, Pos.ParentPixels, 8f, Pos.ParentPixels)
        .childOf(this)

    /**
     * The text starts from the initial value, and the slider's change callback in init rewrites it
     * afterwards.
     */
    private val valueText = Text(formatValue(initialValue), Theme.TextMuted.color, fontSize = 16f * scale)
        .setPositioning(-6f, Pos.ParentPixels, 8f, Pos.ParentPixels)
        .alignRight()
        .childOf(this)

    // The slider works on a normalized 0..1 range; values are mapped back to min..max on change
    val slider = Slider(
        value = ((initialValue - min) / (max - min)).toFloat(),
        min = 0f,
        max = 1f,
        backgroundColor = -1,
        handleSize = 15f * scale,
        trackHeight = 15f * scale,
        fillColor = Theme.Bg.color,
        handleColor = Theme.Primary.color
    )
        .setSizing(220f * scale, Size.Pixels, 24f * scale, Size.Pixels)
        .setPositioning(10f * scale, Pos.ParentPixels, 0f, Pos.ParentPixels)
        .alignBottom()
        .childOf(this)

    /**
     * The row is 48 scaled pixels tall, and the slider is aligned to its bottom under the label
     * and value text.
     */
    init {
        setSizing(Panel.WIDTH, Size.Pixels, 48f * scale, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)

        slider.onValueChange { sliderValue ->
            val actualValue = min + sliderValue * (max - min)
            valueText.setText(formatValue(actualValue))
        }
    }

    private fun formatValue(value: Double): String {
        // The decimal form uses the default locale's separator. The integer form truncates toward
        // zero, so 4.97 shows "4" and -2.7 shows "-2".
        return if (showDouble) "%.1f".format(value) else value.toInt().toString()
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        // This is checked every frame, so a drag stops as soon as the left button is no longer
        // held.
        if (slider.isDragging && !KnitMouseButtons.LEFT.isPressed) {
            slider.isDragging = false
        }
    }
}
