// Stand-in for Minecraft's ArmorStandEntity (class_1531).
package net.minecraft;

public class class_1531 extends class_1297 {
    public class_1531(int id) {
        super(id);
    }
}
