/*
 * Exposes the inventory-button settings as a module while keeping XenAddons.instance as the stored
 * state. Each toggle writes its new value into that instance and saves. The enabled state is
 * copied in at construction and written back with a save on each enable or disable. The two
 * actions open the button editor and config screens.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.XenAddons;
import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.gui.GuiInvButtonConfig;
import ellalin.xenaddons.gui.GuiInvButtonEditor;
import ellalin.xenaddons.settings.ActionSetting;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class InvButtonsModule extends ellalin.xenaddons.features.Module {

    public final BooleanSetting showTooltips = new BooleanSetting("Show Tooltips", XenAddons.instance.showTooltips);
    public final BooleanSetting hideRecipeBook = new BooleanSetting("Hide Recipe Book", XenAddons.instance.hideRecipeBook);

    /**
     * The screen change is queued through mc.execute, and the new screen receives mc.field_1755 as
     * read when the task runs.
     */
    public final ActionSetting editButtons = new ActionSetting("Edit Buttons Position", () -> mc.execute(() -> mc.method_1507(new GuiInvButtonEditor(mc.field_1755))));
    public final ActionSetting openProfiles = new ActionSetting("Profiles & Advanced", () -> mc.execute(() -> mc.method_1507(new GuiInvButtonConfig(mc.field_1755))));

    public InvButtonsModule() {
        super("InvButtons", "Add custom buttons to your inventory", Category.MISC);
        
        // Listeners are attached before registration; each change writes through to
        // XenAddons.instance and saves immediately.
        showTooltips.setListener(v -> { XenAddons.instance.showTooltips = v; XenAddons.save(); });
        hideRecipeBook.setListener(v -> { XenAddons.instance.hideRecipeBook = v; XenAddons.save(); });
        
        registerSetting(showTooltips);
        registerSetting(hideRecipeBook);
        registerSetting(editButtons);
        registerSetting(openProfiles);

        // Sync initial state
        setEnabled(XenAddons.instance.enabled);
    }

    @Override
    public void onEnable() {
        XenAddons.instance.enabled = true;
        XenAddons.save();
    }

    @Override
    public void onDisable() {
        XenAddons.instance.enabled = false;
        XenAddons.save();
    }
}
