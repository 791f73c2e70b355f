/*
 * A config row that captures a key or mouse button. A left click puts it into listening mode, and
 * the next onKey call, or the next mouse click while listening, ends it and reports the new code
 * to the listeners. Mouse buttons share the same Int as -100 - button. keyName turns each code
 * back into the short label drawn in a box at the row's right edge.
 */
package ellalin.xenaddons.gui.config.ui.elements

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme

import org.lwjgl.glfw.GLFW

import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Text
import xyz.meowing.vexel.utils.render.NVGRenderer

/**
 * A left click makes the row listen; the next key pressed becomes the value, or the next mouse
 * button pressed on the row, as -100 - button. Escape (and the other codes KeybindSetting treats
 * as unbound) clears it to -1.
 */
@Environment(EnvType.CLIENT)
class KeybindElement(
    name: String,
    initialKey: Int
) : VexelElement<KeybindElement>() {
    private val scale = Panel.WIDTH / 240f
    private val listeners = mutableListOf<(Int) -> Unit>()
    var key = initialKey
        private set
    private var listening = false

    init {
        Text(name, Theme.Text.color, fontSize = 16f * scale)
            .setPositioning(6f, Pos.ParentPixels, 0f, Pos.ParentCenter)
            .childOf(this)
        setSizing(Panel.WIDTH, Size.Pixels, Panel.HEADER_HEIGHT, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)
    }

    fun onValueChange(listener: (Int) -> Unit): KeybindElement {
        listeners += listener
        return this
    }

    override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
        // While listening, any button counts, the left one included; button 1 becomes -101, which
        // keyName shows as "Mouse 1".
        if (listening) return onKey(-100 - button)
        // When not listening, only the left button starts capture; other buttons are left
        // unhandled.
        if (button != 0) return false
        listening = true
        return true
    }

    override fun onKey(key: Int): Boolean {
        if (!listening) return false
        listening = false
        // 0, -1 and Escape all collapse to -1, so the stored value has one form for unbound.
        this.key = if (key == 0 || key == -1 || key == GLFW.GLFW_KEY_ESCAPE) -1 else key
        listeners.toList().forEach { it(this.key) }
        return true
    }

    private fun keyName(): String = when {
        listening -> "..."
        key == -1 || key == 0 || key == GLFW.GLFW_KEY_ESCAPE -> "None"
        key <= -100 -> "Mouse ${-100 - key}"
        // Codes 32 to 96 are shown as the character with that code, so 65 shows as "A"; any other
        // code falls back to its number.
        key in 32..96 -> key.toChar().toString()
        else -> "Key $key"
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        val textSize = 14f * scale
        val label = keyName()
        // The box is the label width plus 6 on each side, inset 4 from the row's top and bottom.
        val boxWidth = NVGRenderer.textWidth(label, textSize) + 12f
        val boxX = x + width - 6f - boxWidth
        NVGRenderer.rect(boxX, y + 4f, boxWidth, height - 8f, Theme.BgLight.color)
        NVGRenderer.text(label, boxX + 6f, y + (height - textSize) / 2f, textSize, if (listening) Theme.Primary.color else Theme.Text.color)
    }
}
