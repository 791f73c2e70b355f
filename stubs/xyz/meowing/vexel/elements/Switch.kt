// Stand-in for Vexel's switch: an on/off toggle; a left click flips it and tells the listeners.
package xyz.meowing.vexel.elements

import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.utils.render.NVGRenderer

class Switch(
    private val thumbColor: Int,
    private val trackEnabledColor: Int,
    private val trackDisabledColor: Int,
    private val thumbRadius: Float,
    private val trackRadius: Float,
    private val thumbWidth: Float,
    private val thumbHeight: Float,
    private val padding: FloatArray
) : VexelElement<Switch>() {
    var enabled = false
        private set
    private val listeners = mutableListOf<(Boolean) -> Unit>()

    fun onValueChange(listener: (Boolean) -> Unit): Switch {
        listeners += listener
        return this
    }

    /** Drawn in its end state: the stand-in has no animation frames to show. */
    fun setEnabled(value: Boolean, animate: Boolean = true, triggerOnValueChange: Boolean = true): Switch {
        enabled = value
        if (triggerOnValueChange) listeners.toList().forEach { it(value) }
        return this
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        if (button != 0) return false
        setEnabled(!enabled)
        return true
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        NVGRenderer.rect(x, y, width, height, if (enabled) trackEnabledColor else trackDisabledColor)
        val thumbX = if (enabled) x + width - thumbWidth - 2f else x + 2f
        NVGRenderer.rect(thumbX, y + (height - thumbHeight) / 2f, thumbWidth, thumbHeight, thumbColor)
    }
}
