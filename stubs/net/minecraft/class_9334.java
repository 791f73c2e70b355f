// Stand-in for Minecraft's DataComponentTypes (class_9334): the item-stack data component types used.
package net.minecraft;

public final class class_9334<T> {
    public static final class_9334<class_9279> field_49628 = new class_9334<>("custom_data");
    public static final class_9334<class_9290> field_49632 = new class_9334<>("lore");
    public static final class_9334<class_2561> CUSTOM_NAME = new class_9334<>("custom_name");

    public final String name;

    private class_9334(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
