// Stand-in for Minecraft's InventoryScreen (class_490): the player's inventory (27 main slots, then the hotbar).
package net.minecraft;

public class class_490 extends class_465<class_1703> {
    public class_490(class_746 player) {
        super(new class_1703(0), class_2561.method_43470("Inventory"));
        handler.addPlayerSlots(player.method_31548(), 8, 84);
    }

    protected void init() {
        super.init();
    }

    public void render(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.render(context, mouseX, mouseY, deltaTicks);
    }

    public boolean mouseClicked(class_11909 click, boolean doubled) {
        return super.mouseClicked(click, doubled);
    }
}
