package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import org.lwjgl.glfw.GLFW;

/**
 * Simple key-binding storage for module hotkeys.
 * Stored as an int keycode (GLFW).
 */
@Environment(EnvType.CLIENT)
public class KeybindSetting extends Setting<Integer> {
    public KeybindSetting(String name, int defaultKey) {
        super(name, defaultKey);
    }

    public int getKey() {
        Integer v = getValue();
        // The constructor stores defaultKey without setValue's filtering, so the same rule is
        // applied again here.
        if (v == null || v == 0 || v == -1 || v == GLFW.GLFW_KEY_ESCAPE) return -1;
        return v;
    }

    public void setKey(int key) {
        setValue(key);
    }

    /**
     * Null, 0, -1 and Escape are all stored as -1, which getKey treats as unbound.
     */
    @Override
    public void setValue(Integer value) {
        int k = value == null ? -1 : value;
        if (k == 0 || k == -1 || k == GLFW.GLFW_KEY_ESCAPE) {
            super.setValue(-1);
            return;
        }
        super.setValue(k);
    }
}
