// Stand-in for Minecraft's VertexConsumerProvider (class_4597): one recording buffer per render layer; after the
// world is drawn, lines print as "[draw] line x y z -> x y z #AARRGGBB normal x y z" and filled quads as "[draw] quad ..."
// in world coordinates.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.joml.Vector3f;

public class class_4597 {
    public final Map<class_1921, class_4588> buffers = new LinkedHashMap<>();

    // buffer for a layer
    public class_4588 method_73477(class_1921 layer) {
        return buffers.computeIfAbsent(layer, l -> new class_4588());
    }

    public void draw(class_243 camera) {
        buffers.forEach((layer, buffer) -> {
            boolean lines = layer == class_1921.method_23594();
            int n = lines ? 2 : 4;
            for (int i = 0; i + n <= buffer.positions.size(); i += n) {
                StringBuilder sb = new StringBuilder(lines ? "[draw] line" : "[draw] quad");
                for (int j = 0; j < n; j++) {
                    Vector3f p = buffer.positions.get(i + j);
                    sb.append(j == 0 ? " " : " -> ").append(String.format(Locale.ROOT, "%.2f %.2f %.2f",
                            p.x + camera.field_1352, p.y + camera.field_1351, p.z + camera.field_1350));
                }
                sb.append(String.format(" #%08X", buffer.colors.get(i)));
                if (lines) sb.append(String.format(Locale.ROOT, " normal %.2f %.2f %.2f", buffer.normals.get(i).x, buffer.normals.get(i).y, buffer.normals.get(i).z));
                class_310.OUT.add(sb.toString());
            }
        });
    }
}
