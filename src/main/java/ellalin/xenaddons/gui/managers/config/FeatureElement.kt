package ellalin.xenaddons.gui.managers.config

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.features.Module

/**
 * A module's row in its category, with one OptionElement per setting.
 */
@Environment(EnvType.CLIENT)
class FeatureElement(val module: Module) {
    val options: MutableList<OptionElement> = mutableListOf()
}
