// Stand-in for Minecraft's Slot (class_1735): one place of an inventory shown in a container screen.
package net.minecraft;

public class class_1735 {
    private final class_1799[] inventory;
    public final int index;
    public int field_7874; // id in the screen handler
    public final int field_7873; // x, relative to the screen's background
    public final int field_7872; // y

    public class_1735(class_1799[] inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    // stack
    public class_1799 method_7677() {
        return inventory[index];
    }

    // has stack
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void setStack(class_1799 stack) {
        inventory[index] = stack;
    }
}
