// Stand-in for Minecraft's NbtComponent (class_9279): an item's custom data, an NBT compound.
package net.minecraft;

public final class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    // of(compound)
    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt);
    }

    // the compound
    public class_2487 method_57461() {
        return nbt;
    }

    public String toString() {
        return String.valueOf(nbt);
    }
}
