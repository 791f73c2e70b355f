// Stand-in for Minecraft's GenericContainerScreen (class_476): a chest-like container of 1-6 rows of nine slots
// above the player's inventory.
package net.minecraft;

import java.util.Arrays;

public class class_476 extends class_465<class_1703> {
    public final class_1799[] items;

    public class_476(int syncId, int rows, class_2561 title, class_1661 playerInventory) {
        super(new class_1703(syncId), title);
        items = new class_1799[rows * 9];
        Arrays.fill(items, class_1799.EMPTY);
        for (int i = 0; i < items.length; i++) handler.addSlot(new class_1735(items, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        handler.addPlayerSlots(playerInventory, 8, 31 + rows * 18);
        backgroundHeight = 114 + rows * 18;
    }
}
