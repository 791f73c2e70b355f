// Stand-in for Minecraft's BatEntity (class_1420).
package net.minecraft;

public class class_1420 extends class_1297 {
    public class_1420(int id) {
        super(id);
    }
}
