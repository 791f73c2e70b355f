/*
 * Remembers, for each replaced class_2561, the original it came from so callers can look it up
 * later; every access locks the map since WeakHashMap is not synchronized.
 */
package ellalin.xenaddons.config;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class VisualWordsChatStore {
    /**
     * Weak keys let an entry vanish once the replaced value is otherwise unreachable; lookups use
     * its equals and hashCode.
     */
    private static final Map<class_2561, class_2561> ORIGINAL_BY_REPLACED = new WeakHashMap<>();

    private VisualWordsChatStore() {
    }

    public static void put(class_2561 replaced, class_2561 original) {
        if (replaced == null || original == null) {
            return;
        }

        synchronized (ORIGINAL_BY_REPLACED) {
            ORIGINAL_BY_REPLACED.put(replaced, original);
        }
    }

    public static class_2561 getOriginalOrNull(class_2561 replaced) {
        if (replaced == null) {
            return null;
        }

        synchronized (ORIGINAL_BY_REPLACED) {
            return ORIGINAL_BY_REPLACED.get(replaced);
        }
    }
}
