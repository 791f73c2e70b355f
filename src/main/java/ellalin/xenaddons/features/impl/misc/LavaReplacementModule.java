/*
 * Registers the module that renders lava like water. isActive gives callers a null-safe check of
 * its state, and both enabling and disabling run refreshWorldRenderer.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.ModuleManager;

@Environment(EnvType.CLIENT)
public class LavaReplacementModule extends ellalin.xenaddons.features.Module {

    public LavaReplacementModule() {
        super("Lava Remplacement", "Render lava like water", Category.MISC);
    }

    public static boolean isActive() {
        LavaReplacementModule module = ModuleManager.getModule(LavaReplacementModule.class);
        return module != null && module.isEnabled();
    }

    @Override
    public void onEnable() {
        refreshWorldRenderer();
    }

    @Override
    public void onDisable() {
        refreshWorldRenderer();
    }

    private static void refreshWorldRenderer() {
        class_310 client = class_310.method_1551();
        // Does nothing when the client or field_1769 is null, so toggling cannot fail before that
        // field is set.
        if (client == null || client.field_1769 == null) return;
        client.field_1769.method_3279();
    }
}
