/*
 * Declares the Item Price module with two toggles, for auction house and bazaar prices in SkyBlock
 * tooltips; both are on by default.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class ItemPriceModule extends ellalin.xenaddons.features.Module {

    public final BooleanSetting showAhPrice = new BooleanSetting("AH Price", true);
    public final BooleanSetting showBzPrice = new BooleanSetting("Bazaar Price", true);

    public ItemPriceModule() {
        super("Item Price", "Displays item prices in SkyBlock tooltips", Category.MISC);
        registerSetting(showAhPrice);
        registerSetting(showBzPrice);
    }
}
