/*
 * Reaches Kotlin-side GUI classes by reflection, looking each class up by name on every call
 * instead of referencing it at compile time. Each method catches any Throwable, logs it and
 * returns a neutral result: nothing, false or null.
 */
package ellalin.xenaddons.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_437;

import ellalin.xenaddons.XenAddons;

@Environment(EnvType.CLIENT)
public final class KotlinGuiBridge {
	private KotlinGuiBridge() {
	}

	public static void applyMenuPrimary(int color) {
		try {
			Class<?> themeClass = Class.forName("ellalin.xenaddons.gui.ui.Theme");

			Method method;
			try {
				// Looks for a boxed Integer parameter first, then a primitive int. Passing null as
				// the receiver works only if the resolved method is static.
				method = themeClass.getMethod("setMenuPrimary", Integer.class);
			} catch (NoSuchMethodException ignored) {
				method = themeClass.getMethod("setMenuPrimary", int.class);
			}

			method.invoke(null, color);
		} catch (Throwable t) {
			XenAddons.LOGGER.warn("Failed to apply menu color through Kotlin bridge", t);
		}
	}

	public static boolean isClickGuiInstance(class_437 screen) {
		if (screen == null) {
			return false;
		}

		try {
			Class<?> clickGuiClass = Class.forName("ellalin.xenaddons.gui.config.ui.ClickGUI");
			// Reads the public static INSTANCE field and compares by identity, so only that one
			// object matches. Failures are logged at debug level and count as a non-match.
			Field instanceField = clickGuiClass.getField("INSTANCE");
			Object instance = instanceField.get(null);
			return screen == instance;
		} catch (Throwable t) {
			XenAddons.LOGGER.debug("Failed to resolve ClickGUI instance through Kotlin bridge", t);
			return false;
		}
	}

	public static void openConfigScreen() {
		try {
			Class<?> configManagerClass = Class.forName("ellalin.xenaddons.gui.managers.config.ConfigManager");
			Method method = configManagerClass.getMethod("openConfig");
			method.invoke(null);
		} catch (Throwable t) {
			XenAddons.LOGGER.warn("Failed to open config screen through Kotlin bridge", t);
		}
	}

	/**
	 * Passes parent to the single-argument constructor. The result is null if construction fails
	 * or the object is not a class_437, so callers must handle null.
	 */
	public static class_437 createHudEditorScreen(class_437 parent) {
		try {
			Class<?> hudEditorClass = Class.forName("ellalin.xenaddons.gui.HudEditorScreen");
			Constructor<?> ctor = hudEditorClass.getConstructor(class_437.class);
			Object instance = ctor.newInstance(parent);
			if (!(instance instanceof class_437 screen)) {
				return null;
			}
			return screen;
		} catch (Throwable t) {
			XenAddons.LOGGER.warn("Failed to create HUD editor screen through Kotlin bridge", t);
			return null;
		}
	}
}
