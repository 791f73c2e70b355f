// Stand-in for Minecraft's Blocks (class_2246): the block types by id; unknown ids are made on first use.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2246 {
    private static final Map<String, class_2248> BY_ID = new LinkedHashMap<>();

    public static final class_2248 AIR = get("air");
    public static final class_2248 field_10034 = get("chest");
    public static final class_2248 field_10380 = get("trapped_chest");
    public static final class_2248 field_10363 = get("lever");
    public static final class_2248 field_10432 = get("player_head");
    public static final class_2248 field_10481 = get("player_wall_head");
    public static final class_2248 field_10382 = get("water");
    public static final class_2248 field_10164 = get("lava");

    // by id, "minecraft:" optional
    public static synchronized class_2248 get(String id) {
        String key = id.startsWith("minecraft:") ? id.substring(10) : id;
        return BY_ID.computeIfAbsent(key, class_2248::new);
    }
}
