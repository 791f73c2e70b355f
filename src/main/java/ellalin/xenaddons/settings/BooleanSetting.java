/*
 * A boolean setting whose toggle flips the stored value directly, without calling setValue, so no
 * listener fires; Setting.isVisible reads its expanded flag to hide child settings.
 */
package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class BooleanSetting extends Setting<Boolean> {
    public boolean expanded = false;

    public BooleanSetting(String name, Boolean defaultValue) {
        super(name, defaultValue);
    }

    public void toggle() {
        this.value = !this.value;
    }
}
