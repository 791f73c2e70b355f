// Stand-in for Minecraft's PlayerListEntry (class_640): one line of the tab list.
package net.minecraft;

public class class_640 {
    private final class_2561 displayName;

    public class_640(class_2561 displayName) {
        this.displayName = displayName;
    }

    // display name
    public class_2561 method_2971() {
        return displayName;
    }
}
