/*
 * Central registry of the feature modules, filled by init and read elsewhere, including by
 * ConfigManager. init builds each module, keeps a direct reference to the colors module, and only
 * after every module is in the list runs the static initialisers of ZguegAddonsFeatures and
 * CommandAliasesModule. Lookups search the shared list by category, by name ignoring case, or by
 * class.
 */
package ellalin.xenaddons.features;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.impl.dev.ColorsModule;
import ellalin.xenaddons.features.impl.dev.DebugModule;
import ellalin.xenaddons.features.impl.dev.EditHudModule;
import ellalin.xenaddons.features.impl.dungeons.AutoPetRuleTitleModule;
import ellalin.xenaddons.features.impl.dungeons.BatDeathAlertModule;
import ellalin.xenaddons.features.impl.dungeons.DungeonNotFullAlertModule;
import ellalin.xenaddons.features.impl.dungeons.DungeonsStatsPFModule;
import ellalin.xenaddons.features.impl.dungeons.InvisibilityTimerModule;
import ellalin.xenaddons.features.impl.dungeons.ItemQualityModule;
import ellalin.xenaddons.features.impl.dungeons.PlayersLeapedModule;
import ellalin.xenaddons.features.impl.dungeons.PosMsgModule;
import ellalin.xenaddons.features.impl.dungeons.PosTitlesModule;
import ellalin.xenaddons.features.impl.dungeons.SecretRoutesModule;
import ellalin.xenaddons.features.impl.misc.BazaarAHQuickSearchModule;
import ellalin.xenaddons.features.impl.misc.CommandAliasesModule;
import ellalin.xenaddons.features.impl.misc.CommandKeybindsModule;
import ellalin.xenaddons.features.impl.misc.CompactPotionMessageModule;
import ellalin.xenaddons.features.impl.misc.CooldownItemsModule;
import ellalin.xenaddons.features.impl.misc.CopyChatModule;
import ellalin.xenaddons.features.impl.misc.Cursor189Module;
import ellalin.xenaddons.features.impl.misc.CustomHyperionSoundModule;
import ellalin.xenaddons.features.impl.misc.CustomSizeModule;
import ellalin.xenaddons.features.impl.misc.ExperimentationTableSolverModule;
import ellalin.xenaddons.features.impl.misc.InvButtonsModule;
import ellalin.xenaddons.features.impl.misc.ItemPriceModule;
import ellalin.xenaddons.features.impl.misc.LavaReplacementModule;
import ellalin.xenaddons.features.impl.misc.SpotifyOverlayModule;
import ellalin.xenaddons.features.impl.misc.zguegaddons.ZguegAddonsFeatures;
import ellalin.xenaddons.features.impl.misc.zguegaddons.ZguegAddonsModule;

@Environment(EnvType.CLIENT)
public class ModuleManager {
    /**
     * Shared and mutable; list order is registration order, which is also the order ConfigManager
     * writes and loads modules in.
     */
    public static final List<Module> modules = new ArrayList<>();
    /**
     * Set by init; null before init runs.
     */
    public static ColorsModule colors;


    /**
     * A second call appends another full set of modules rather than replacing the first.
     */
    public static void init() {
        colors = new ColorsModule();
        modules.add(colors);

        modules.add(new InvButtonsModule());
        modules.add(new ZguegAddonsModule());
        modules.add(new Cursor189Module());
        modules.add(new CustomSizeModule());
        modules.add(new CopyChatModule());
        modules.add(new LavaReplacementModule());
        modules.add(new CompactPotionMessageModule());
        modules.add(new CooldownItemsModule());
        modules.add(new CustomHyperionSoundModule());
        modules.add(new ExperimentationTableSolverModule());
        modules.add(new ItemPriceModule());
        modules.add(new SpotifyOverlayModule());
        modules.add(new BazaarAHQuickSearchModule());
        modules.add(new CommandKeybindsModule());

        modules.add(new AutoPetRuleTitleModule());
        modules.add(new BatDeathAlertModule());
        modules.add(new DungeonsStatsPFModule());
        modules.add(new PosMsgModule());
        modules.add(new PosTitlesModule());
        modules.add(new InvisibilityTimerModule());
        modules.add(new ItemQualityModule());
        modules.add(new DungeonNotFullAlertModule());
        modules.add(new SecretRoutesModule());
        modules.add(new PlayersLeapedModule());
        modules.add(new CommandAliasesModule());

        modules.add(new EditHudModule());
        modules.add(new DebugModule());

        // These run after every module is registered, so any module they look up in the list is
        // already present.
        ZguegAddonsFeatures.init();

        CommandAliasesModule.init();
    }

    /**
     * Returns a new list, so changing it leaves the registry untouched; sorting uses String order,
     * which is case-sensitive, so "Zeta" comes before "alpha".
     */
    public static List<Module> getModulesByCategory(Category category) {
        return modules.stream()
                .filter(m -> m.category == category)
                .sorted(Comparator.comparing(m -> m.name))
                .collect(Collectors.toList());
    }

    public static Module getModule(String name) {
        // Returns null when nothing matches; with duplicate names the first registered module
        // wins.
        return modules.stream().filter(m -> m.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * isInstance also matches subclasses, so the first registered module assignable to clazz is
     * returned, or null if none is.
     */
    public static <T extends Module> T getModule(Class<T> clazz) {
        for (Module module : modules) {
            if (clazz.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }
}
