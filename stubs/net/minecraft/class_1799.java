// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Without a custom name, the name is built from the item id, as "golden_apple" gives "Golden
 * Apple", where Minecraft uses the item's translated name.
 */
public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(class_1792.get("air"), 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9334<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    // is empty
    public boolean method_7960() {
        return count <= 0 || "air".equals(item.id);
    }

    public class_1792 method_7909() {
        return item;
    }

    // count
    public int method_7947() {
        return count;
    }

    // get component
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9334<T> type) {
        return (T) components.get(type);
    }

    // set component
    public <T> void method_57379(class_9334<T> type, T value) {
        components.put(type, value);
    }

    // name: the custom name, else the item id in words
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.CUSTOM_NAME);
        if (custom != null) return custom;
        StringBuilder sb = new StringBuilder();
        for (String w : item.id.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    // copy
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public String toString() {
        return count + " " + item.id;
    }
}
