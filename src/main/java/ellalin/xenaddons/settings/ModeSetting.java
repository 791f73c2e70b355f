/*
 * Holds a string setting picked from a fixed list of labels; the varargs constructor delegates to
 * the list one, which keeps an unmodifiable copy.
 */
package ellalin.xenaddons.settings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One of a fixed list of options, held by its label.
 */
@Environment(EnvType.CLIENT)
public class ModeSetting extends Setting<String> {
    public final List<String> options;

    public ModeSetting(String name, String defaultValue, List<String> options) {
        super(name, defaultValue);
        // List.copyOf rejects null labels and detaches options from later changes to the caller's
        // list.
        this.options = List.copyOf(options);
    }

    public ModeSetting(String name, String defaultValue, String... options) {
        this(name, defaultValue, List.of(options));
    }

    public List<String> getOptions() {
        return options;
    }
}
