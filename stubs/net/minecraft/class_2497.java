// Stand-in for Minecraft's NBT int (class_2497): a int value, NBT type id 3.
package net.minecraft;

public record class_2497(int value) implements class_2520 {
    public byte method_10711() {
        return 3;
    }

    public int method_10701() {
        return value;
    }
}
