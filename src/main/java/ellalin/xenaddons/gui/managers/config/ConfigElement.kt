/*
 * Client-only description of one config entry, identified by its key and element type, with an
 * optional value and a visibility check.
 */
package ellalin.xenaddons.gui.managers.config

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import ellalin.xenaddons.gui.config.ui.elements.base.ElementType

/**
 * shouldShow defaults to a predicate that returns true for any map.
 */
@Environment(EnvType.CLIENT)
data class ConfigElement(
    val configKey: String,
    val type: ElementType,
    val shouldShow: (Map<String, Any>) -> Boolean = { true },
    val value: Any? = null
) {
    // Assigned after construction and outside equality, so a copy starts with a null parent.
    var parent: ConfigContainer? = null
}
