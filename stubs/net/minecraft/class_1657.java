// Stand-in for Minecraft's PlayerEntity (class_1657): a named player with an inventory.
package net.minecraft;

import java.util.UUID;

public class class_1657 extends class_1297 {
    private final Profile profile;
    private final class_1661 inventory = new class_1661();

    public record Profile(UUID id, String name) {
    }

    public class_1657(int id, String name, UUID uuid) {
        super(id);
        this.uuid = uuid;
        this.profile = new Profile(uuid, name);
    }

    // game profile
    public Profile method_7334() {
        return profile;
    }

    // inventory
    public class_1661 method_31548() {
        return inventory;
    }

    // main hand stack: the selected hotbar slot
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.selectedSlot);
    }

    // stack in hand (no off-hand stack here)
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : class_1799.EMPTY;
    }
}
