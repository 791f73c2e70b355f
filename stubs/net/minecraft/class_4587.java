// Stand-in for Minecraft's MatrixStack (class_4587): a stack of 4x4 transforms (JOML).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Entry(new Matrix4f()));
    }

    // push
    public void method_22903() {
        stack.push(new Entry(new Matrix4f(stack.peek().matrix)));
    }

    // pop
    public void method_22909() {
        stack.pop();
    }

    // translate
    public void method_22904(double x, double y, double z) {
        stack.peek().matrix.translate((float) x, (float) y, (float) z);
    }

    // scale
    public void method_22905(float x, float y, float z) {
        stack.peek().matrix.scale(x, y, z);
    }

    // top entry
    public Entry method_23760() {
        return stack.peek();
    }

    /**
     * Minecraft's entries also hold a normal matrix, copied on push and updated by scale; this
     * stub has none.
     */
    public static final class Entry {
        private final Matrix4f matrix;

        Entry(Matrix4f matrix) {
            this.matrix = matrix;
        }

        // position matrix
        public Matrix4f method_23761() {
            return matrix;
        }
    }
}
