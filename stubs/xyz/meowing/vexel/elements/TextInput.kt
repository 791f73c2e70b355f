// Stand-in for Vexel's text input: a box keeping a string; a click focuses it, typed characters
// and Backspace edit it, Enter or Escape unfocus it; each edit is told to the listeners.
package xyz.meowing.vexel.elements

import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Rectangle
import xyz.meowing.vexel.utils.render.NVGRenderer

class TextInput(
    text: String,
    private val placeholder: String,
    backgroundColor: Int,
    outline: Int,
    private val hoverColor: Int?,
    private val fontSize: Float = 12f
) : VexelElement<TextInput>() {
    var text = text
        private set
    var focused = false
        private set
    /** Drawn under the text, placed on this input each frame. */
    val background = Rectangle(backgroundColor, outline)
    private val listeners = mutableListOf<(String) -> Unit>()

    fun onValueChange(listener: (String) -> Unit): TextInput {
        listeners += listener
        return this
    }

    override fun contentHeight(): Float = fontSize + 8f

    private fun edit(newText: String): Boolean {
        text = newText
        listeners.toList().forEach { it(newText) }
        return true
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        focused = true
        return true
    }

    override fun onKey(key: Int): Boolean {
        if (!focused) return false
        when (key) {
            259 -> if (text.isNotEmpty()) edit(text.dropLast(1))
            256, 257 -> focused = false
        }
        return true
    }

    override fun onChar(c: Char): Boolean = focused && edit(text + c)

    override fun onRender(mouseX: Float, mouseY: Float) {
        background.setSizing(width, Size.Pixels, height, Size.Pixels).setPositioning(x, Pos.ParentPixels, y, Pos.ParentPixels)
        if (hoverColor != null && isHovered) NVGRenderer.rect(x, y, width, height, hoverColor) else background.render(mouseX, mouseY)
        val shown = if (text.isEmpty() && !focused) placeholder else text + if (focused) "_" else ""
        NVGRenderer.text(shown, x + 4f, y + 4f, fontSize, -1)
    }
}
