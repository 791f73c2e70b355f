// Stand-in for Minecraft's ScreenHandler (class_1703): a container's sync id and its slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final int field_7763; // sync id
    public final List<class_1735> field_7761 = new ArrayList<>(); // slots

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    // adds the player's 27 main slots then the 9 hotbar slots, the top-left one at (x, y)
    public void addPlayerSlots(class_1661 inv, int x, int y) {
        for (int i = 0; i < 27; i++) addSlot(new class_1735(inv.main, 9 + i, x + (i % 9) * 18, y + (i / 9) * 18));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(inv.main, i, x + i * 18, y + 58));
    }
}
