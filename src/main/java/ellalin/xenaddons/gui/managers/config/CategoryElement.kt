/*
 * Client-only named category holding FeatureElement entries.
 */
package ellalin.xenaddons.gui.managers.config

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
data class CategoryElement(
    val name: String
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * with an empty list.
     */
    val features: MutableList<FeatureElement> = mutableListOf()
}
