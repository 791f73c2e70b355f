// Stand-in for Minecraft's VertexConsumer (class_4588): records the transformed vertices given to it, with colours and normals.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4588 {
    public final List<Vector3f> positions = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();
    public final List<Vector3f> normals = new ArrayList<>();

    // vertex
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        positions.add(matrix.transformPosition(x, y, z, new Vector3f()));
        colors.add(0xFFFFFFFF);
        return this;
    }

    // colour of the last vertex
    public class_4588 method_22915(float r, float g, float b, float a) {
        colors.set(colors.size() - 1, (Math.round(a * 255) << 24) | (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255));
        return this;
    }

    // normal
    public class_4588 method_22914(float x, float y, float z) {
        normals.add(new Vector3f(x, y, z));
        return this;
    }
}
