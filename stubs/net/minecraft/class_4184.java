// Stand-in for Minecraft's Camera (class_4184): at the local player's eyes.
package net.minecraft;

public class class_4184 {
    private final class_310 client;

    class_4184(class_310 client) {
        this.client = client;
    }

    // position
    public class_243 method_19326() {
        class_746 p = client.field_1724;
        return p == null ? new class_243(0, 0, 0) : new class_243(p.x, p.y + 1.62, p.z);
    }
}
