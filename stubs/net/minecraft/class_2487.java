// Stand-in for Minecraft's NBT compound (class_2487): named NBT elements in insertion order, with
// typed getters that come back empty (or with the fallback) when the key is missing or of another type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public byte method_10711() {
        return 10;
    }

    public Optional<class_2487> method_68571() {
        return Optional.of(this);
    }

    // put
    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    // contains
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    // get
    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    // getCompound
    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
    }

    // getList
    public Optional<class_2499> method_10554(String key) {
        return entries.get(key) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
    }

    // getString(key, fallback)
    public String method_68564(String key, String fallback) {
        return entries.get(key) instanceof class_2519 string ? string.comp_3831() : fallback;
    }
}
