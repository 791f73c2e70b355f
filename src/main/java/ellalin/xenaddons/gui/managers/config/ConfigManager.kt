/*
 * Turns each module's settings into the element tree the config screen draws, and bridges both
 * ways. getConfigValue reads a setting in the form its element expects, and onConfigUpdate writes
 * an element's value back and saves. Both go through the settings map, which is filled only as a
 * side effect of first reading categories. Until then each lookup finds nothing: values read as
 * null and updates only save.
 */
package ellalin.xenaddons.gui.managers.config

import java.awt.Color

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310

import ellalin.xenaddons.features.Category
import ellalin.xenaddons.features.ModuleManager
import ellalin.xenaddons.gui.config.ui.ClickGUI
import ellalin.xenaddons.gui.config.ui.elements.base.ElementType
import ellalin.xenaddons.settings.ActionSetting
import ellalin.xenaddons.settings.BooleanSetting
import ellalin.xenaddons.settings.ColorSetting
import ellalin.xenaddons.settings.KeybindSetting
import ellalin.xenaddons.settings.ModeSetting
import ellalin.xenaddons.settings.NumberSetting
import ellalin.xenaddons.settings.Setting

/**
 * The config screen's view of the modules: a CategoryElement per Category, a FeatureElement per
 * module and an OptionElement per setting, each keyed "module.setting". Built on first use, after
 * ModuleManager.init().
 */
@Environment(EnvType.CLIENT)
object ConfigManager {
    /**
     * Insertion-ordered, so getConfigValueMap lists keys in category, module and setting order. A
     * repeated module.setting key replaces the earlier setting while keeping its place.
     */
    private val settings = LinkedHashMap<String, Setting<*>>()

    val categories: List<CategoryElement> by lazy {
        Category.entries.map { category ->
            CategoryElement(category.name).apply {
                for (module in ModuleManager.getModulesByCategory(category)) {
                    features += FeatureElement(module).apply {
                        for (setting in module.settings) {
                            val key = module.name + "." + setting.name
                            // A setting with no element type is skipped entirely: it is neither
                            // keyed nor listed.
                            val type = elementType(setting) ?: continue
                            settings[key] = setting
                            options += OptionElement(setting.name, ConfigElement(key, type, { setting.isVisible() }))
                        }
                    }
                }
            }
        }
    }

    /**
     * Only Boolean, Number, Mode, Color, Keybind and Action settings get an element; any other
     * returns null. A mode's default is its index, or -1 when the value isn't among the options.
     * Color(int, true) keeps the top byte as alpha, and onConfigUpdate writes back Color.rgb, so
     * alpha survives the round trip.
     */
    private fun elementType(setting: Setting<*>): ElementType? = when (setting) {
        is BooleanSetting -> ElementType.Switch(setting.value)
        is NumberSetting -> ElementType.Slider(setting.min, setting.max, setting.value, setting.step < 1)
        is ModeSetting -> ElementType.Dropdown(setting.options, setting.options.indexOf(setting.value))
        is ColorSetting -> ElementType.ColorPicker(Color(setting.value, true))
        is KeybindSetting -> ElementType.Keybind(setting.value)
        is ActionSetting -> ElementType.Button(setting.name) { setting.run() }
        else -> null
    }

    @JvmStatic
    fun openConfig() {
        // MixinMinecraftClientCursor189 hooks the head of this same method_1507 call, so opening
        // the config also runs its capture.
        class_310.method_1551().method_1507(ClickGUI)
    }

    /** The setting's value as its element holds it: a mode as its index, a colour as a Color. */
    fun getConfigValue(key: String): Any? = when (val setting = settings[key]) {
        is ModeSetting -> setting.options.indexOf(setting.value)
        is ColorSetting -> Color(setting.value, true)
        is ActionSetting -> null
        else -> setting?.value
    }

    /**
     * Keys whose value is null, such as those of ActionSettings, are left out of the map.
     */
    fun getConfigValueMap(): Map<String, Any> =
        settings.keys.mapNotNull { key -> getConfigValue(key)?.let { key to it } }.toMap()

    /** Writes an element's new value into its setting (a number rounded to its step) and saves. */
    fun onConfigUpdate(key: String, newValue: Any) {
        // newValue must have the type its setting's branch casts to, and a mode index must lie
        // within options, or the cast or lookup throws. An unknown key or an ActionSetting writes
        // nothing. Numbers round to the nearest multiple of step: 2.3 with step 0.5 gives 4.6,
        // which rounds to 5 and is stored as 2.5.
        when (val setting = settings[key]) {
            is ColorSetting -> setting.setValue((newValue as Color).rgb)
            is ModeSetting -> setting.setValue(setting.options[newValue as Int])
            is NumberSetting -> setting.setValue(Math.round(newValue as Double / setting.step) * setting.step)
            is BooleanSetting -> setting.setValue(newValue as Boolean)
            is KeybindSetting -> setting.setValue(newValue as Int)
        }
        // Runs on every call, including calls that wrote nothing.
        ellalin.xenaddons.config.ConfigManager.save()
    }
}
