/*
 * Base for every feature. It holds the feature's name, description, category and registered
 * settings, plus an enabled flag that starts off. The flag changes only through setEnabled and
 * onClick. Subclasses react by overriding onEnable and onDisable, which fire only on a real
 * transition.
 */
package ellalin.xenaddons.features;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import ellalin.xenaddons.settings.Setting;

@Environment(EnvType.CLIENT)
public class Module {
    public final String name;
    public final String description;
    public final Category category;
    /**
     * Filled by registerSetting in call order; duplicates are kept.
     */
    public final List<Setting<?>> settings = new ArrayList<>();
    /**
     * Captured once, from method_1551, when the module is constructed.
     */
    protected final class_310 mc = class_310.method_1551();

    private boolean enabled = false;

    public Module(String name, String description, Category category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    public void registerSetting(Setting<?> setting) {
        settings.add(setting);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * onEnable and onDisable run only when the state changes.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * What a click on the module's row in the config screen does.
     */
    public void onClick() {
        setEnabled(!enabled);
    }
}
