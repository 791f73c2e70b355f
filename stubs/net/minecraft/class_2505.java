// Stand-in for Minecraft's NBT size tracker (class_2505): the read limit handed to NBT reading;
// method_53898 gives the unlimited one.
package net.minecraft;

public final class class_2505 {
    public static class_2505 method_53898() {
        return new class_2505();
    }
}
