/*
 * A toggleable misc module whose three boolean settings shape the item cooldown display. The first
 * construction also starts CooldownItemsTracker. Static get and isActive let other code look up
 * the registered instance and check whether it is on.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class CooldownItemsModule extends Module {
    public final BooleanSetting showWhenReady = new BooleanSetting("Show When Ready", true);
    public final BooleanSetting cooldownBackground = new BooleanSetting("Cooldown Background", false);
    public final BooleanSetting seeInInventory = new BooleanSetting("See In Inventory", true);

    /**
     * Static, so CooldownItemsTracker.init runs at most once even if the module is constructed
     * again.
     */
    private static boolean initialized = false;

    public CooldownItemsModule() {
        super("Cooldown Items", "Show item ability cooldowns like SkyHanni", Category.MISC);
        this.registerSetting(showWhenReady);
        this.registerSetting(cooldownBackground);
        this.registerSetting(seeInInventory);

        if (!initialized) {
            initialized = true;
            CooldownItemsTracker.init();
        }
    }

    public static CooldownItemsModule get() {
        return ModuleManager.getModule(CooldownItemsModule.class);
    }

    /**
     * False when no instance is registered as well as when it is disabled.
     */
    public static boolean isActive() {
        CooldownItemsModule module = get();
        return module != null && module.isEnabled();
    }
}
