// Stand-in for Minecraft's CraftingScreen (class_479): the player's inventory with the 20x18 recipe-book toggle.
package net.minecraft;

public class class_479 extends class_465<class_1703> {
    public boolean recipeBookOpen;

    public class_479(class_746 player, int syncId) {
        super(new class_1703(syncId), class_2561.method_43470("Crafting"));
        handler.addPlayerSlots(player.method_31548(), 8, 84);
    }

    protected void init() {
        super.init();
        addDrawableChild(new class_339(x + 5, field_22790 / 2 - 49, 20, 18, class_2561.method_43473(),
                () -> recipeBookOpen = !recipeBookOpen));
    }
}
