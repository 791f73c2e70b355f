// Stand-in for Minecraft's Registries (class_7923): the sound-event registry, keyed by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923<T> {
    // sound events: the ids the mod names and those the stand-in server plays
    public static final class_7923<class_3414> field_41172 = new class_7923<>();

    static {
        for (String id : new String[]{"entity.blaze.hurt", "entity.experience_orb.pickup", "block.vault.break",
                "entity.elder_guardian.hurt_land", "item.totem.use", "block.sculk_catalyst.hit", "block.ender_chest.close",
                "block.note_block.iron_xylophone", "block.note_block.bell", "block.note_block.pling",
                "entity.generic.explode", "entity.enderman.teleport", "entity.zombie_villager.cure",
                "block.fire.extinguish", "entity.bat.death", "entity.player.levelup"}) {
            class_2960 key = class_2960.method_60655("minecraft", id);
            field_41172.entries.put(key, new class_3414(key));
        }
    }

    private final Map<class_2960, T> entries = new HashMap<>();

    // get by id, null when absent
    public T method_63535(class_2960 id) {
        return entries.get(id);
    }
}
