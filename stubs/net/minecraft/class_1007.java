// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): draws a player's model under its scale, recorded as
// "[draw] player <name> <uuid> scale <x> <y> <z>".
package net.minecraft;

import org.joml.Vector3f;

public class class_1007 {
    public void render(class_1657 player, class_4587 matrices) {
        matrices.method_22903();
        scale(player, matrices);
        Vector3f s = matrices.method_23760().method_23761().getScale(new Vector3f());
        class_310.OUT.add("[draw] player " + player.method_7334().name() + " " + player.method_5667() + " scale " + s.x + " " + s.y + " " + s.z);
        matrices.method_22909();
    }

    // scales the model
    protected void scale(class_1657 player, class_4587 matrices) {
    }
}
