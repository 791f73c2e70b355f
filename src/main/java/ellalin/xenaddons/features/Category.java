/*
 * Fixed set of module groups, each with a display name; ModuleManager filters modules by it.
 */
package ellalin.xenaddons.features;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum Category {
    DUNGEON("Dungeon"), MISC("Misc"), DEV("Dev");

    public final String name;

    Category(String name) {
        this.name = name;
    }
}
