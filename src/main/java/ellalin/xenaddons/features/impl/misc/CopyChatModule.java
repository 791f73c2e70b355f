/*
 * Declares a client-side module in the MISC category with no logic of its own beyond the name and
 * description it passes to its base module.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;

/** Marker module for copying chat messages. */
@Environment(EnvType.CLIENT)
public class CopyChatModule extends Module {
	public CopyChatModule() {
		super("Copy Chat", "Right-click a chat message to copy it", Category.MISC);
	}
}
