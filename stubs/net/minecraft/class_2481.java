// Stand-in for Minecraft's NBT byte (class_2481): a byte value, NBT type id 1.
package net.minecraft;

public record class_2481(byte value) implements class_2520 {
    public byte method_10711() {
        return 1;
    }

    public byte method_10698() {
        return value;
    }
}
