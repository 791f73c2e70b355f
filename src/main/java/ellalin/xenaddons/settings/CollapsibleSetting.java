package ellalin.xenaddons.settings;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Setting that represents a collapsible group of child settings.
 * It's a boolean setting that tracks expanded/collapsed state.
 */
@Environment(EnvType.CLIENT)
public class CollapsibleSetting extends Setting<Boolean> {
    private final List<Setting<?>> childSettings;
    
    public CollapsibleSetting(String name) {
        super(name, false); // Default to collapsed
        this.childSettings = new ArrayList<>();
    }
    
    public void addChild(Setting<?> setting) {
        this.childSettings.add(setting);
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<Setting<?>> getChildren() {
        return childSettings;
    }
    
    /**
     * The stored value itself is the expanded state.
     */
    public boolean isExpanded() {
        return this.getValue();
    }
    
    /**
     * Goes through setValue, so any listener sees the new state.
     */
    public void toggle() {
        this.setValue(!this.getValue());
    }
}
