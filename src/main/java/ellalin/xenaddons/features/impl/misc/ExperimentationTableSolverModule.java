/*
 * Registers the experimentation table solver module with three toggles and exposes static lookups
 * for the registered instance. Constructing the first instance also starts
 * ExperimentationTableSolverTracker.
 */
package ellalin.xenaddons.features.impl.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class ExperimentationTableSolverModule extends ellalin.xenaddons.features.Module {

    public final BooleanSetting highlightNextClick = new BooleanSetting("Highlight Next Click", true);
    public final BooleanSetting preventMisclicks = new BooleanSetting("Prevent Misclicks", true);
    public final BooleanSetting keepItemsVisible = new BooleanSetting("Keep Items Visible", true);

    /**
     * Shared across instances, so a second construction does not call
     * ExperimentationTableSolverTracker.init again.
     */
    private static boolean initialized = false;

    public ExperimentationTableSolverModule() {
        super("Exp Table Solver", "Solver for Chronomatron and Ultrasequencer", Category.MISC);
        registerSetting(highlightNextClick);
        registerSetting(preventMisclicks);
        registerSetting(keepItemsVisible);

        if (!initialized) {
            initialized = true;
            ExperimentationTableSolverTracker.init();
        }
    }

    public static ExperimentationTableSolverModule get() {
        return ModuleManager.getModule(ExperimentationTableSolverModule.class);
    }

    /**
     * Returns false when no instance is registered.
     */
    public static boolean isActive() {
        ExperimentationTableSolverModule module = get();
        return module != null && module.isEnabled();
    }
}
