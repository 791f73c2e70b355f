/*
 * A generic named setting that holds a value and its default, an optional parent, a visibility
 * supplier and a single change listener. setValue stores the value and then notifies the listener.
 * isVisible checks a BooleanSetting parent's value and expanded flag first, then the supplier.
 */
package ellalin.xenaddons.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Setting<T> {
    public final String name;
    protected T value;

    private final T defaultValue;

    public Setting(String name, T defaultValue) {
        this.name = name;
        this.value = defaultValue;
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        return value;
    }

    /**
     * The default supplier makes a setting visible unless a parent or a later supplier says
     * otherwise.
     */
    private java.util.function.Supplier<Boolean> visibility = () -> true;

    public void setVisibility(java.util.function.Supplier<Boolean> visibility) {
        this.visibility = visibility;
    }

    public boolean isVisible() {
        // Only a BooleanSetting parent affects visibility; a parent of any other type,
        // CollapsibleSetting included, is ignored here.
        if (parent != null && parent instanceof BooleanSetting) {
            BooleanSetting boolParent = (BooleanSetting) parent;
            if (!boolParent.getValue()) {
                return false;
            }
            // A boolean parent also hides its sub-settings while collapsed
            if (!boolParent.expanded) {
                return false;
            }
        }
        // Checked last, so a child must pass both the parent checks and its own supplier to be
        // shown.
        return visibility.get();
    }

    private Setting<?> parent = null;

    public void setParent(Setting<?> parent) {
        this.parent = parent;
    }
    
    public Setting<?> getParentSetting() {
        return parent;
    }

    public boolean isSubSetting() {
        return parent != null;
    }

    /**
     * Holds one listener; a new setListener call replaces the previous one.
     */
    private java.util.function.Consumer<T> listener = null;

    public void setListener(java.util.function.Consumer<T> listener) {
        this.listener = listener;
    }

    /**
     * The listener receives the new value after it is stored; code that writes value directly,
     * such as BooleanSetting.toggle, skips the listener.
     */
    public void setValue(T value) {
        this.value = value;
        if (listener != null) {
            listener.accept(value);
        }
    }
}
