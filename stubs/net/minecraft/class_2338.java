// Stand-in for Minecraft's BlockPos (class_2338): an integer block position.
package net.minecraft;

/**
 * Unlike Minecraft's BlockPos, which labels each coordinate in toString, this stub prints plain "x
 * y z".
 */
public class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    // squared distance
    public double method_10262(class_2338 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    public String toString() {
        return x + " " + y + " " + z;
    }
}
