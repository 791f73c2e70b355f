// Stand-in for Minecraft's Item (class_1792): an item type named by its id (toString gives the id).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1792 {
    private static final Map<String, class_1792> BY_ID = new HashMap<>();
    public final String id;

    private class_1792(String id) {
        this.id = id;
    }

    // by id, "minecraft:" optional; made on first use
    public static synchronized class_1792 get(String id) {
        return BY_ID.computeIfAbsent(id.startsWith("minecraft:") ? id.substring(10) : id, class_1792::new);
    }

    public String toString() {
        return id;
    }
}
