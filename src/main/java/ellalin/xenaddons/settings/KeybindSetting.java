/*
 * A key-binding setting that holds a GLFW key code, or a negative code for a mouse button, with -1
 * meaning unbound. setValue turns null, 0, -1 and Escape into -1, and getKey reports that same set
 * as -1. isPressed polls the current window through GLFW.
 */
package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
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
        // Also catches those values if they were written straight into the field rather than
        // through setValue.
        if (v == null || v == 0 || v == -1 || v == GLFW.GLFW_KEY_ESCAPE) return -1;
        return v;
    }

    public boolean isPressed() {
        int key = getKey();
        class_310 mc = class_310.method_1551();
        // Returns false when the key is unbound or there is no window to poll.
        if (key == -1 || mc == null || mc.method_22683() == null) return false;
        long windowHandle = mc.method_22683().method_4490();
        try {
            if (key < 0) {
                // Mouse buttons are stored as -100 minus the button: -100 is button 0 and -101 is
                // button 1. Codes from -2 to -99 give a negative button, which counts as not
                // pressed.
                int button = -100 - key;
                if (button < 0) return false;
                return GLFW.glfwGetMouseButton(windowHandle, button) == GLFW.GLFW_PRESS;
            }
            return GLFW.glfwGetKey(windowHandle, key) == GLFW.GLFW_PRESS;
        } catch (Exception ignored) {
            return false;
        }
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
