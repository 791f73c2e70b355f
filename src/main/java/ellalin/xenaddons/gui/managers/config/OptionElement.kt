package ellalin.xenaddons.gui.managers.config

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

/**
 * One setting of a feature: its label and the ConfigElement that shows it.
 */
@Environment(EnvType.CLIENT)
class OptionElement(val optionName: String, val element: ConfigElement) : ConfigContainer {
    init {
        element.parent = this
    }
}
