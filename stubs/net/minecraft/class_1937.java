// Stand-in for Minecraft's World (class_1937): blocks by position and entities by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1937 {
    public final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();
    public final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    // block state, air where nothing was set
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    // entity by id, null when unknown
    public class_1297 method_8469(int id) {
        return entities.get(id);
    }
}
