// Stand-in for Minecraft's PlayerInventory (class_1661): 36 stacks (0-8 the hotbar) and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] main = new class_1799[36];
    public int selectedSlot;

    public class_1661() {
        Arrays.fill(main, class_1799.EMPTY);
    }

    // size
    public int method_5439() {
        return main.length;
    }

    // stack in slot
    public class_1799 method_5438(int slot) {
        return main[slot];
    }

    public void setStack(int slot, class_1799 stack) {
        main[slot] = stack;
    }
}
