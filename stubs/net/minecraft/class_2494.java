// Stand-in for Minecraft's NBT float (class_2494): a float value, NBT type id 5.
package net.minecraft;

public record class_2494(float value) implements class_2520 {
    public byte method_10711() {
        return 5;
    }

    public float method_10700() {
        return value;
    }
}
