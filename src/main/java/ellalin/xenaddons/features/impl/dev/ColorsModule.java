/*
 * Holds one color setting and pushes its value to KotlinGuiBridge.applyMenuPrimary, once at
 * construction and then after each change through a two-second debounce. Each change bumps
 * colorChangeToken and schedules a task on a static single-thread executor shared by all
 * instances. The task quits if a newer change has arrived; otherwise it queues the color update
 * and a click-GUI check onto mc.execute.
 */
package ellalin.xenaddons.features.impl.dev;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.settings.ColorSetting;
import ellalin.xenaddons.utils.KotlinGuiBridge;

@Environment(EnvType.CLIENT)
public class ColorsModule extends Module {
    public final ColorSetting menuColor = new ColorSetting("Menu Color", 0xFFA020F0);

    /**
     * The thread is a daemon, so pending color work never keeps the JVM alive on exit.
     */
    private static final ScheduledExecutorService COLOR_APPLY_EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "xenaddons-color-apply");
                thread.setDaemon(true);
                return thread;
            });
    private final AtomicInteger colorChangeToken = new AtomicInteger(0);

    public ColorsModule() {
        super("Colors", "Change the GUI theme color", Category.DEV);
        menuColor.expanded = true;
        menuColor.setListener(this::applyMenuColorWithDelay);
        this.registerSetting(this.menuColor);
        KotlinGuiBridge.applyMenuPrimary(menuColor.getValue());
    }

    // Only the last color change within the delay is applied
    private void applyMenuColorWithDelay(final Integer newColor) {
        // Example: changes at 0 s and 1 s get tokens 1 and 2. At 2 s the first task sees 2 and
        // returns, and at 3 s the second applies its color.
        final int token = colorChangeToken.incrementAndGet();
        COLOR_APPLY_EXECUTOR.schedule(() -> {
            if (token != colorChangeToken.get()) {
                return;
            }
            mc.execute(() -> KotlinGuiBridge.applyMenuPrimary(newColor));
            mc.execute(() -> {
                if (KotlinGuiBridge.isClickGuiInstance(mc.field_1755)) {
                    KotlinGuiBridge.openConfigScreen();
                }
            });
        }, 2, TimeUnit.SECONDS);
    }

    public int getColor() {
        return menuColor.getValue();
    }
}
