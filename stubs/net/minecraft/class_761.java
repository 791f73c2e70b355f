// Stand-in for Minecraft's WorldRenderer (class_761): builds what each fluid block of the world is drawn as (rebuilt
// on a block change, all of them on reload) and draws them as "[draw] fluid x y z <drawn as>"; other blocks are not drawn;
// then the world's players.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_761 {
    private final class_310 client;
    private final Map<class_2338, String> built = new LinkedHashMap<>();
    private final class_1007 playerRenderer = new class_1007();

    public class_761(class_310 client) {
        this.client = client;
    }

    // reload: rebuild every block
    public void method_3279() {
        built.clear();
        if (client.field_1687 != null) client.field_1687.blocks.keySet().forEach(this::updateBlock);
    }

    public void updateBlock(class_2338 pos) {
        class_2680 state = client.field_1687.method_8320(pos);
        String id = state.method_26204().id;
        if (id.equals("lava") || id.equals("water")) built.put(pos, renderFluid(pos, state));
        else built.remove(pos);
    }

    // what a fluid block is drawn as
    protected String renderFluid(class_2338 pos, class_2680 state) {
        return state.method_26204().id;
    }

    public void render(class_4587 matrices, class_4597 consumers, class_243 cameraPos) {
        built.forEach((pos, drawnAs) -> class_310.OUT.add("[draw] fluid " + pos + " " + drawnAs));
        for (class_1297 e : client.field_1687.entities.values()) {
            if (e instanceof class_1657 player) playerRenderer.render(player, matrices);
        }
    }
}
