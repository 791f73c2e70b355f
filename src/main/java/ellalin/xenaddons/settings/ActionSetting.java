package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A button in the config screen: it holds no value and runs its action when pressed.
 */
@Environment(EnvType.CLIENT)
public class ActionSetting extends Setting<Runnable> {
    public final Runnable action;

    public ActionSetting(String name, Runnable action) {
        super(name, action);
        this.action = action;
    }

    public void run() {
        action.run();
    }
}
