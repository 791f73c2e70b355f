/*
 * Through the static onBatDeath, shows a short title for a dead bat. This happens only when the
 * module is enabled, the client fields are present, the player is in a dungeon with
 * DungeonUtils.currentPhase not above zero, and 300 ms have passed since the last alert.
 */
package ellalin.xenaddons.features.impl.dungeons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1420;
import net.minecraft.class_1531;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.utils.DungeonUtils;

@Environment(EnvType.CLIENT)
public class BatDeathAlertModule extends Module {
    private static long lastAlertAt = 0;
    private static final long ALERT_COOLDOWN_MS = 300;

    public BatDeathAlertModule() {
        super("Bat Death Alert", "Shows a title when bats die in dungeons", Category.DUNGEON);
    }

    public static void init() {
    }

    public static void onBatDeath(class_1420 bat) {
        BatDeathAlertModule module = ModuleManager.getModule(BatDeathAlertModule.class);
        class_310 client = class_310.method_1551();
        if (module == null || !module.isEnabled() || client == null || client.field_1687 == null || client.field_1724 == null)
            return;

        if (!DungeonUtils.inDungeon() || DungeonUtils.currentPhase > 0) return;
        if (bat == null) return;
        if (bat.method_5765() && bat.method_5854() instanceof class_1531) return; // skip bats riding an armor stand

        long now = System.currentTimeMillis();
        // Example: after an alert at 1000 ms, a death at 1200 is dropped (200 < 300), but one at
        // 1300 passes.
        if (now - lastAlertAt < ALERT_COOLDOWN_MS) return;
        // The timestamp is stored before the client.field_1705 check, so a death that finds it
        // null still starts the cooldown.
        lastAlertAt = now;

        if (client.field_1705 == null) return;
        client.field_1705.method_34004(class_2561.method_30163("§cBat Dead!"));
        client.field_1705.method_34001(5, 20, 5);
    }
}
