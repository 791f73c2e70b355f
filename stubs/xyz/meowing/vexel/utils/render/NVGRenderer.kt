// Stand-in for Vexel's NanoVG renderer: it works in window pixels like NanoVG, but instead of
// rasterising it draws boxes and text into the current frame's draw context (class_332), scaled
// down to GUI units, which records them; text is measured at half its font size per character and
// wrapped greedily by words.
package xyz.meowing.vexel.utils.render

import net.minecraft.class_310
import net.minecraft.class_332

class Font(val name: String)

object NVGRenderer {
    val defaultFont = Font("default")
    private var context: class_332? = null

    /** pixelRatio: window pixels per GUI unit. */
    fun beginFrame(context: class_332, pixelRatio: Float) {
        this.context = context
        context.method_51448().pushMatrix()
        context.method_51448().scale(1f / pixelRatio, 1f / pixelRatio)
    }

    fun endFrame() {
        context?.method_51448()?.popMatrix()
        context = null
    }

    fun rect(x: Float, y: Float, width: Float, height: Float, color: Int) {
        context?.method_25294(x.toInt(), y.toInt(), (x + width).toInt(), (y + height).toInt(), color)
    }

    fun text(text: String, x: Float, y: Float, size: Float, color: Int) {
        context?.method_25303(class_310.method_1551().field_1772, text, x.toInt(), y.toInt(), color)
    }

    fun textWidth(text: String, size: Float): Float = text.length * size * 0.5f

    private fun wrap(text: String, maxWidth: Float, size: Float): List<String> {
        val lines = mutableListOf<String>()
        var line = ""
        for (word in text.split(' ')) {
            val candidate = if (line.isEmpty()) word else "$line $word"
            if (line.isNotEmpty() && textWidth(candidate, size) > maxWidth) {
                lines += line
                line = word
            } else {
                line = candidate
            }
        }
        lines += line
        return lines
    }

    /** minX, minY, maxX, maxY of the wrapped block, drawn at 0, 0. */
    fun wrappedTextBounds(text: String, maxWidth: Float, size: Float, font: Font): FloatArray {
        val lines = wrap(text, maxWidth, size)
        return floatArrayOf(0f, 0f, lines.maxOf { textWidth(it, size) }, lines.size * size)
    }

    fun drawWrappedString(text: String, x: Float, y: Float, width: Float, fontSize: Float, color: Int, font: Font) {
        wrap(text, width, fontSize).forEachIndexed { i, line -> text(line, x, y + i * fontSize, fontSize, color) }
    }
}
