/*
 * Describes which widget a config entry is drawn as and the starting data that widget needs.
 * Because the class is sealed, a when over its variants can be exhaustive without an else branch.
 */
package ellalin.xenaddons.gui.config.ui.elements.base

import java.awt.Color

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.elements.MCColorCode

/**
 * What a ConfigElement is shown as; each variant carries the defaults ElementRenderer falls back to.
 */
@Environment(EnvType.CLIENT)
sealed class ElementType {
    class Switch(val default: Boolean) : ElementType()
    /**
     * ConfigManager sets showDouble when the setting's step is below 1: true for a step of 0.5,
     * false for 1.
     */
    class Slider(val min: Double, val max: Double, val default: Double, val showDouble: Boolean) : ElementType()
    class Dropdown(val options: List<String>, val default: Int) : ElementType()
    class TextInput(val default: String, val placeholder: String) : ElementType()
    class ColorPicker(val default: Color) : ElementType()
    class Keybind(val default: Int) : ElementType()
    class MultiCheckbox(val options: List<String>, val default: Set<Int>) : ElementType()
    class MCColorPicker(val default: MCColorCode) : ElementType()
    class Button(val text: String, val onClick: () -> Unit) : ElementType()
    class TextParagraph(val text: String) : ElementType()
}
