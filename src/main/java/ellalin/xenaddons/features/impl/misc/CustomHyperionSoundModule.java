/*
 * Declares the settings for the custom Wither Blade sound and gives static access to the
 * registered instance. CustomHyperionSoundHandler reads sound, volume and pitch on each playback
 * and calls isActive before arming or cancelling anything. The Play Sound action calls back into
 * the handler's preview method.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.ActionSetting;
import ellalin.xenaddons.settings.ModeSetting;
import ellalin.xenaddons.settings.NumberSetting;

@Environment(EnvType.CLIENT)
public class CustomHyperionSoundModule extends ellalin.xenaddons.features.Module {

    /**
     * The option strings must match the cases in CustomHyperionSoundHandler.resolveSoundId
     * exactly; otherwise the selection falls through to raw id parsing.
     */
    public final ModeSetting sound = new ModeSetting("Sound", "Iron Xylophone",
            List.of("Blaze Hurt", "XP Pickup", "Vault Break", "Elder Hurt", "Totem Use", "Sculk Hit", "Ender Chest", "Iron Xylophone"));
    public final NumberSetting volume = new NumberSetting("Volume", 1.0, 0.0, 2.0, 0.1);
    public final NumberSetting pitch = new NumberSetting("Pitch", 1.0, 0.0, 2.0, 0.1);
    public final ActionSetting playSound = new ActionSetting("Play Sound", CustomHyperionSoundHandler::playPreviewSound);

    public CustomHyperionSoundModule() {
        super("Custom Hyperon Sound", "Changes Wither Blade explosion sound to a custom one", Category.MISC);
        registerSetting(sound);
        registerSetting(volume);
        registerSetting(pitch);
        registerSetting(playSound);
    }

    public static CustomHyperionSoundModule get() {
        return ModuleManager.getModule(CustomHyperionSoundModule.class);
    }

    /**
     * Returns false when no instance is registered, so callers need no separate null check.
     */
    public static boolean isActive() {
        CustomHyperionSoundModule module = get();
        return module != null && module.isEnabled();
    }
}
