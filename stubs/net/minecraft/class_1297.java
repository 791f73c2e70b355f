// Stand-in for Minecraft's Entity (class_1297): an id, a position and the entity it rides.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final int id;
    public UUID uuid = UUID.randomUUID();
    public double x, y, z;
    public class_1297 vehicle;

    public class_1297(int id) {
        this.id = id;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    // has vehicle
    public boolean method_5765() {
        return vehicle != null;
    }

    // vehicle
    public class_1297 method_5854() {
        return vehicle;
    }

    // position
    // block position
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // play a sound at the entity: the client plays it through its sound manager
    public void method_5783(class_3414 sound, float volume, float pitch) {
        class_310.method_1551().soundManager.play(new class_1113(sound.method_14833(), volume, pitch));
    }

    public enum class_5529 {
        field_26998, // killed
        DISCARDED
    }
}
