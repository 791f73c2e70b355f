package ellalin.xenaddons.features.impl.misc;

import java.nio.DoubleBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.lwjgl.BufferUtils;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.utils.DungeonUtils;

/**
 * 1.8.9-style cursor persistence:
 * - Resets the remembered position to the center after closing the inventory
 * - Re-applies the remembered position when the inventory opens
 * - Optional: "Hard in dungeons only" centers the cursor whenever it reappears in dungeons
 */
@Environment(EnvType.CLIENT)
public class Cursor189Module extends Module {
	public final BooleanSetting hardInDungeonsOnly = new BooleanSetting("Hard in dungeons only", true);

	/**
	 * Negative values mean no position is remembered yet, so inventory init falls back to the
	 * center.
	 */
	private static double rememberedX = -1, rememberedY = -1;
	private static class_437 lastScreen = null;
	private static boolean wasCursorVisible = false;

	public Cursor189Module() {
		super("Cursor 1.8.9", "Keeps cursor position in inventory and resets to center after close", Category.MISC);
		registerSetting(hardInDungeonsOnly);

		// Track screen changes every tick
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			class_437 current = client.field_1755;

			// If the feature is disabled, just reset state and exit
			if (!isEnabled()) {
				// Tracking the screen while disabled keeps a stale close from firing a reset on
				// re-enable.
				lastScreen = current;
				// Clearing this means the first hard-mode tick with a visible cursor counts as a
				// reappearance and centers it.
				wasCursorVisible = false;
				return;
			}

			if (isHardDungeonModeActive(client)) {
				handleHardDungeonCursor(client);
				lastScreen = current;
				return;
			}

			// Default behavior - reset remembered position to the center whenever inventory closes
			if (lastScreen instanceof class_490 && current == null) {
				// Halving gives the center, e.g. a value of 1920 yields 960.
				rememberedX = client.method_22683().method_4480() / 2.0;
				rememberedY = client.method_22683().method_4507() / 2.0;
			}

			lastScreen = current;
			wasCursorVisible = false;
		});
	}

	/**
	 * Helper method to check if the Cursor189 feature is enabled
	 * @return true if the feature is enabled, false otherwise
	 */
	public static boolean isFeatureEnabled() {
		Cursor189Module module = ModuleManager.getModule(Cursor189Module.class);
		return module != null && module.isEnabled();
	}

	/** Called after the inventory screen is initialized to re-apply the remembered position. */
	public static void applyRememberedOnInventoryInit(class_310 client) {
		if (client == null || client.method_22683() == null || !isFeatureEnabled()) return;
		// Hard mode ignores the remembered position and always centers on open.
		if (isHardDungeonModeActive(client)) {
			centerCursor(client);
			return;
		}
		double targetX = (rememberedX >= 0) ? rememberedX : client.method_22683().method_4480() / 2.0;
		double targetY = (rememberedY >= 0) ? rememberedY : client.method_22683().method_4507() / 2.0;
		class_3675.method_15984(client.method_22683(), org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL, targetX, targetY);
	}

	/** Captures the current cursor position while the inventory is open. */
	public static void captureCurrentCursorInInventory(class_310 client) {
		if (client == null || client.method_22683() == null || !isFeatureEnabled()) return;
		// Nothing is captured in hard mode because the next open centers anyway.
		if (isHardDungeonModeActive(client)) return;
		if (!(client.field_1755 instanceof class_490)) return;
		// LWJGL writes at the buffer's position, so rewinding keeps the result at index 0 for
		// get(0).
		X_POS.rewind();
		Y_POS.rewind();
		org.lwjgl.glfw.GLFW.glfwGetCursorPos(client.method_22683().method_4490(), X_POS, Y_POS);
		rememberedX = X_POS.get(0);
		rememberedY = Y_POS.get(0);
	}

	@Override
	public void onDisable() {
		// Syncing here avoids acting on a screen change that happened before the disable.
		lastScreen = mc.field_1755;
		wasCursorVisible = false;
	}

	private static boolean isHardDungeonModeActive(class_310 client) {
		Cursor189Module module = ModuleManager.getModule(Cursor189Module.class);
		return module != null
				&& module.isEnabled()
				&& module.hardInDungeonsOnly.getValue()
				&& client != null
				&& DungeonUtils.inDungeon();
	}

	private static void handleHardDungeonCursor(class_310 client) {
		if (client == null || client.method_22683() == null) return;

		int cursorMode = org.lwjgl.glfw.GLFW.glfwGetInputMode(client.method_22683().method_4490(), org.lwjgl.glfw.GLFW.GLFW_CURSOR);
		boolean cursorVisible = cursorMode == org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL;

		// Centers only on the hidden-to-visible edge, so the cursor stays free to move afterwards.
		if (cursorVisible && !wasCursorVisible) {
			// Appena riappare, centra subito
			centerCursor(client);
		}
		wasCursorVisible = cursorVisible;
	}

	private static void centerCursor(class_310 client) {
		if (client == null || client.method_22683() == null) return;
		rememberedX = client.method_22683().method_4480() / 2.0;
		rememberedY = client.method_22683().method_4507() / 2.0;
		class_3675.method_15984(client.method_22683(), org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL, rememberedX, rememberedY);
	}


	private static final DoubleBuffer X_POS = BufferUtils.createDoubleBuffer(1);
	private static final DoubleBuffer Y_POS = BufferUtils.createDoubleBuffer(1);
}
