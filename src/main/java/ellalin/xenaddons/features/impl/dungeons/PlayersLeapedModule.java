/*
 * Declares the dungeon-category Players Leaped module with no settings and no onEnable or
 * onDisable overrides, only the inherited enabled flag.
 */
package ellalin.xenaddons.features.impl.dungeons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;

/**
 * Carries only the on/off switch.
 */
@Environment(EnvType.CLIENT)
public class PlayersLeapedModule extends Module {

    public PlayersLeapedModule() {
        super("Players Leaped", "Shows which players have leaped", Category.DUNGEON);
    }
}
