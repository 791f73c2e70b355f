/*
 * Stores a double setting with bounds and a step, and clamps values given to setValue into
 * min..max.
 */
package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A number kept within min..max; step is the increment the config screen moves it by.
 */
@Environment(EnvType.CLIENT)
public class NumberSetting extends Setting<Double> {
    public final double min;
    public final double max;
    public final double step;

    public NumberSetting(String name, double defaultValue, double min, double max, double step) {
        super(name, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getStep() {
        return step;
    }

    @Override
    public void setValue(Double value) {
        if (value == null) return;
        // With min 0 and max 10, 12 becomes min(10, 12) = 10 and -3 becomes max(0, -3) = 0; a null
        // returns early and leaves the value as it was.
        super.setValue(Math.max(min, Math.min(max, value)));
    }
}
