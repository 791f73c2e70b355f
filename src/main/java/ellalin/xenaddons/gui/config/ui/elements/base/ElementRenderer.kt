/*
 * Turns one config entry into its on-screen widget and keeps the config store in step with it.
 * createAndAttach picks the widget class from the entry's type and seeds it with the value stored
 * under the entry's key. If that value is missing or has another class, it uses the type's default
 * instead. It then wires the widget's change events to onConfigUpdate and adds the widget to the
 * given parent. shouldShow lets the caller hide the entry based on the whole current config.
 */
package ellalin.xenaddons.gui.config.ui.elements.base

import java.awt.Color

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.elements.ButtonElement
import ellalin.xenaddons.gui.config.ui.elements.ColorPickerElement
import ellalin.xenaddons.gui.config.ui.elements.DropdownElement
import ellalin.xenaddons.gui.config.ui.elements.KeybindElement
import ellalin.xenaddons.gui.config.ui.elements.MCColorCode
import ellalin.xenaddons.gui.config.ui.elements.MCColorPickerElement
import ellalin.xenaddons.gui.config.ui.elements.MultiCheckboxElement
import ellalin.xenaddons.gui.config.ui.elements.SliderElement
import ellalin.xenaddons.gui.config.ui.elements.SwitchElement
import ellalin.xenaddons.gui.config.ui.elements.TextInputElement
import ellalin.xenaddons.gui.config.ui.elements.TextParagraphElement
import ellalin.xenaddons.gui.managers.config.ConfigElement
import ellalin.xenaddons.gui.managers.config.ConfigManager
import ellalin.xenaddons.gui.managers.config.OptionElement

import xyz.meowing.vexel.components.base.VexelElement

@Environment(EnvType.CLIENT)
class ElementRenderer(
    private val element: ConfigElement,
    private val onConfigUpdate: (key: String, newValue: Any) -> Unit
) {
    /**
     * Holds the widget from the latest createAndAttach call and stays null until the first one.
     */
    var currentElement: VexelElement<*>? = null
        private set

    fun createAndAttach(parent: VexelElement<*>): VexelElement<*>? {
        // Entries whose parent is not an OptionElement get an empty label.
        val optionName = (element.parent as? OptionElement)?.optionName ?: ""

        // Each as? cast falls back to the default when the stored value has another class. For
        // example, a slider key holding the Int 5 uses type.default, because a boxed Int is not a
        // Double.
        currentElement = when (val type = element.type) {
            is ElementType.Switch -> {
                SwitchElement(
                    name = optionName,
                    initialValue = (ConfigManager.getConfigValue(element.configKey) as? Boolean) ?: type.default
                ).apply {
                    switch.onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.Slider -> {
                SliderElement(
                    name = optionName,
                    initialValue = (ConfigManager.getConfigValue(element.configKey) as? Double) ?: type.default,
                    min = type.min,
                    max = type.max,
                    showDouble = type.showDouble
                ).apply {
                    // The slider reports a fraction of its range, which is mapped back to real
                    // units before saving. With min 0, max 20 and a fraction of 0.25, the saved
                    // value is 0 + 0.25 × 20 = 5.0.
                    slider.onValueChange { newNormalizedValue ->
                        val actualValue = type.min + (newNormalizedValue * (type.max - type.min))
                        onConfigUpdate(element.configKey, actualValue)
                    }
                }
            }

            is ElementType.Dropdown -> {
                DropdownElement(
                    name = optionName,
                    options = type.options,
                    initialIndex = (ConfigManager.getConfigValue(element.configKey) as? Int) ?: type.default
                ).apply {
                    onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.TextInput -> {
                TextInputElement(
                    name = optionName,
                    initialValue = (ConfigManager.getConfigValue(element.configKey) as? String) ?: type.default,
                    placeholder = type.placeholder
                ).apply {
                    input.onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.ColorPicker -> {
                ColorPickerElement(
                    name = optionName,
                    initialColor = (ConfigManager.getConfigValue(element.configKey) as? Color) ?: type.default
                ).apply {
                    onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.Keybind -> {
                KeybindElement(
                    name = optionName,
                    initialKey = (ConfigManager.getConfigValue(element.configKey) as? Int) ?: type.default
                ).apply {
                    onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.MultiCheckbox -> {
                // The cast only checks that the value is a Set at runtime. Its elements are not
                // checked to be Int.
                @Suppress("UNCHECKED_CAST")
                MultiCheckboxElement(
                    name = optionName,
                    options = type.options,
                    initialValue = (ConfigManager.getConfigValue(element.configKey) as? Set<Int>) ?: type.default
                ).apply {
                    onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.MCColorPicker -> {
                MCColorPickerElement(
                    name = optionName,
                    initialValue = (ConfigManager.getConfigValue(element.configKey) as? MCColorCode) ?: type.default
                ).apply {
                    onValueChange { newValue -> onConfigUpdate(element.configKey, newValue) }
                }
            }

            is ElementType.Button -> {
                // Buttons and paragraphs store nothing. The button shows type.text rather than the
                // option name and runs type.onClick on each click.
                ButtonElement(
                    text = type.text,
                    onClick = { type.onClick() }
                )
            }

            is ElementType.TextParagraph -> {
                TextParagraphElement(text = type.text)
            }
        }

        // Every branch yields a widget, so the new widget is always attached to the parent and
        // returned.
        currentElement?.childOf(parent)
        return currentElement
    }

    /**
     * Passes the whole current config map so the entry can decide its visibility from other keys.
     */
    fun shouldShow(): Boolean {
        return element.shouldShow(ConfigManager.getConfigValueMap())
    }
}
