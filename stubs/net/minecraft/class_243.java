// Stand-in for Minecraft's Vec3d (class_243): a double-precision position.
package net.minecraft;

public class class_243 {
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public String toString() {
        return field_1352 + " " + field_1351 + " " + field_1350;
    }
}
