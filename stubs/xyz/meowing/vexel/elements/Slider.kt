// Stand-in for Vexel's slider: a value between min and max set by clicking or dragging along the
// track; each change is told to the listeners.
package xyz.meowing.vexel.elements

import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.utils.render.NVGRenderer

class Slider(
    value: Float,
    private val min: Float,
    private val max: Float,
    private val backgroundColor: Int,
    private val handleSize: Float,
    private val trackHeight: Float,
    private val fillColor: Int,
    private val handleColor: Int
) : VexelElement<Slider>() {
    var value = value
        private set
    var isDragging = false
    private val listeners = mutableListOf<(Float) -> Unit>()

    fun onValueChange(listener: (Float) -> Unit): Slider {
        listeners += listener
        return this
    }

    private fun setFromMouse(mouseX: Float) {
        val newValue = min + ((mouseX - x) / width).coerceIn(0f, 1f) * (max - min)
        if (newValue == value) return
        value = newValue
        listeners.toList().forEach { it(newValue) }
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        if (button != 0) return false
        isDragging = true
        setFromMouse(mouseX)
        return true
    }

    override fun onMouseDrag(mouseX: Float, mouseY: Float) {
        if (isDragging) setFromMouse(mouseX)
    }

    override fun onMouseRelease(mouseX: Float, mouseY: Float, button: Int) {
        if (button == 0) isDragging = false
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        val trackY = y + (height - trackHeight) / 2f
        val fraction = (value - min) / (max - min)
        NVGRenderer.rect(x, trackY, width, trackHeight, backgroundColor)
        NVGRenderer.rect(x, trackY, width * fraction, trackHeight, fillColor)
        NVGRenderer.rect(x + (width - handleSize) * fraction, y + (height - handleSize) / 2f, handleSize, handleSize, handleColor)
    }
}
