/*
 * Declares the dungeon module whose enabled state ItemQualityTooltip checks before adding a
 * quality line to tooltips.
 */
package ellalin.xenaddons.features.impl.dungeons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;

@Environment(EnvType.CLIENT)
public class ItemQualityModule extends Module {

    public ItemQualityModule() {
        super("Item Quality", "Shows dungeon item quality bonus in tooltips", Category.DUNGEON);
    }
}
