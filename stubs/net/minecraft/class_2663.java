// Stand-in for Minecraft's EntityStatusS2CPacket (class_2663): an entity id and a status code.
package net.minecraft;

public class class_2663 {
    private final int entityId;
    private final byte status;

    public class_2663(int entityId, byte status) {
        this.entityId = entityId;
        this.status = status;
    }

    // status
    public byte method_11470() {
        return status;
    }

    // the entity in the world
    public class_1297 method_11469(class_1937 world) {
        return world.method_8469(entityId);
    }
}
