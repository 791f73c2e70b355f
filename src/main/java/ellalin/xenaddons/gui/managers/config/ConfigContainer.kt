/*
 * Client-only marker interface with no members; ConfigElement uses it as its parent type.
 */
package ellalin.xenaddons.gui.managers.config

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

@Environment(EnvType.CLIENT)
interface ConfigContainer
