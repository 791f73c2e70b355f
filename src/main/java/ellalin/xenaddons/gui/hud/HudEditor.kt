/*
 * Client-only HUD editor that inherits all behaviour from HudEditorScreen, handing it field_1755
 * read at construction.
 */
package ellalin.xenaddons.gui.hud

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_310
import ellalin.xenaddons.gui.HudEditorScreen

@Environment(EnvType.CLIENT)
class HudEditor : HudEditorScreen(class_310.method_1551().field_1755)
