// Stand-in for Vexel's text component: a line of text, sized to its measured width and font size,
// drawn through NVGRenderer.
package xyz.meowing.vexel.components.core

import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.utils.render.NVGRenderer

class Text(
    text: String,
    val color: Int = -1,
    fontSize: Float = 12f,
    size: Float = fontSize
) : VexelElement<Text>() {
    private var current = text
    val text: String get() = current
    val fontSize = size

    init {
        setSizing(0f, Size.Auto, 0f, Size.Auto)
    }

    fun setText(text: String): Text {
        current = text
        return this
    }

    override fun contentWidth(): Float = NVGRenderer.textWidth(current, fontSize)
    override fun contentHeight(): Float = fontSize

    override fun onRender(mouseX: Float, mouseY: Float) {
        NVGRenderer.text(current, x, y, fontSize, color)
    }
}
