/*
 * Registers a dev-category module for custom player scale that declares no settings and no enable
 * or disable handling of its own.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;

@Environment(EnvType.CLIENT)
public class CustomSizeModule extends ellalin.xenaddons.features.Module {
    public CustomSizeModule() {
        super("Custom Size", "Apply custom player scale", Category.DEV);
    }
}
