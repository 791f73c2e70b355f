// Stand-in for Minecraft's NBT long (class_2503): a long value, NBT type id 4.
package net.minecraft;

public record class_2503(long value) implements class_2520 {
    public byte method_10711() {
        return 4;
    }

    public long method_10699() {
        return value;
    }
}
