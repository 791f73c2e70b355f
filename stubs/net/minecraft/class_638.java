// Stand-in for Minecraft's ClientWorld (class_638): adds and removes entities and sets blocks as the server says.
package net.minecraft;

public class class_638 extends class_1937 {
    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    // a changed block is rebuilt by the world renderer
    public void setBlockState(class_2338 pos, class_2680 state) {
        super.setBlockState(pos, state);
        class_310.method_1551().field_1769.updateBlock(pos);
    }

    public void removeEntity(int entityId, class_1297.class_5529 removalReason) {
        class_1297 removed = entities.remove(entityId);
        if (removed != null) {
            for (class_1297 e : entities.values()) {
                if (e.vehicle == removed) e.vehicle = null;
            }
        }
    }
}
