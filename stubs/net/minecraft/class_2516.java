// Stand-in for Minecraft's NBT short (class_2516): a short value, NBT type id 2.
package net.minecraft;

public record class_2516(short value) implements class_2520 {
    public byte method_10711() {
        return 2;
    }

    public short method_10696() {
        return value;
    }
}
