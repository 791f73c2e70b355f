/*
 * On click, builds a HUD editor screen from mc.field_1755 through KotlinGuiBridge and passes it to
 * mc.method_1507.
 */
package ellalin.xenaddons.features.impl.dev;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.utils.KotlinGuiBridge;

@Environment(EnvType.CLIENT)
public class EditHudModule extends Module {
    public EditHudModule() {
        super("Edit HUD", "Open the HUD editor", Category.DEV);
    }

    @Override
    public void onClick() {
        // Nothing is built when mc.field_1755 is null, and a null editor is never passed on.
        if (mc.field_1755 == null) return;
        class_437 hudEditor = KotlinGuiBridge.createHudEditorScreen(mc.field_1755);
        if (hudEditor != null) mc.method_1507(hudEditor);
    }
}
