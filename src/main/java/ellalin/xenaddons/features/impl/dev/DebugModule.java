/*
 * Declares six boolean settings in the DEV category, each labeled with a command string and
 * defaulting to true, and registers every one of them in the constructor.
 */
package ellalin.xenaddons.features.impl.dev;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class DebugModule extends Module {

    /**
     * These fields are public and final, so the setting objects can be reached directly but not
     * replaced; this class never reads their values.
     */
    public final BooleanSetting enableTitleTest = new BooleanSetting("/xa title", true);
    public final BooleanSetting enablePetRuleTest = new BooleanSetting("/xa petrule", true);
    public final BooleanSetting enableTiclassTest = new BooleanSetting("/xa ticlass", true);
    public final BooleanSetting enableSecretRoomTest = new BooleanSetting("/xa secretroom", true);
    public final BooleanSetting enableProcsTest = new BooleanSetting("/xa procs", true);
    public final BooleanSetting enablePfStatsTest = new BooleanSetting("/xa pf [pseudo]", true);

    public DebugModule() {
        super("Debug", "Dev tools for testing features", Category.DEV);

        // Each setting is registered exactly once, in declaration order.
        registerSetting(enableTitleTest);
        registerSetting(enablePetRuleTest);
        registerSetting(enableTiclassTest);
        registerSetting(enableSecretRoomTest);
        registerSetting(enableProcsTest);
        registerSetting(enablePfStatsTest);
    }
}
