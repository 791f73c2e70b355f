// Stand-in for Minecraft's NBT double (class_2489): a double value, NBT type id 6.
package net.minecraft;

public record class_2489(double value) implements class_2520 {
    public byte method_10711() {
        return 6;
    }

    public double method_10697() {
        return value;
    }
}
