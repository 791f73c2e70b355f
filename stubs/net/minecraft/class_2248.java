// Stand-in for Minecraft's Block (class_2248): a block type named by its id.
package net.minecraft;

public class class_2248 {
    public final String id;
    private final class_2680 defaultState = new class_2680(this);

    class_2248(String id) {
        this.id = id;
    }

    // translation key
    public String method_9539() {
        return "block.minecraft." + id;
    }

    // default state
    public class_2680 method_9564() {
        return defaultState;
    }

    public String toString() {
        return id;
    }
}
