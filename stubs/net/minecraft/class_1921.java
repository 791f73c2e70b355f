// Stand-in for Minecraft's RenderLayer (class_1921): the named layers world drawing goes into.
package net.minecraft;

public final class class_1921 {
    private static final class_1921 LINES = new class_1921("lines");
    private static final class_1921 FILLED = new class_1921("filled");
    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    // lines
    public static class_1921 method_23594() {
        return LINES;
    }

    // filled boxes
    public static class_1921 method_49042() {
        return FILLED;
    }

    public String toString() {
        return name;
    }
}
