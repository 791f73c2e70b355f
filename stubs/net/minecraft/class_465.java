// Stand-in for Minecraft's HandledScreen (class_465): a container screen; its slots are drawn relative to the
// centred background, the slot under the mouse is the focused one (with its tooltip), a click on a slot is sent.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_465<T extends class_1703> extends class_437 {
    protected final T handler;
    protected int backgroundWidth = 176;
    protected int backgroundHeight = 166;
    protected int x, y;
    protected class_1735 focusedSlot;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    // screen handler
    public T method_17577() {
        return handler;
    }

    protected void init() {
        x = (field_22789 - backgroundWidth) / 2;
        y = (field_22790 - backgroundHeight) / 2;
    }

    public void render(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_51433(field_22793, field_22785.getString(), x + 8, y + 6, 0xFF404040, false);
        super.render(context, mouseX, mouseY, deltaTicks);
        focusedSlot = getSlotAt(mouseX, mouseY);
        context.method_51448().pushMatrix();
        context.method_51448().translate(x, y);
        for (class_1735 slot : handler.field_7761) drawSlot(context, slot);
        context.method_51448().popMatrix();
        if (focusedSlot != null && focusedSlot.method_7681()) {
            context.drawTooltip(field_22793, getTooltipFromItem(field_22787, focusedSlot.method_7677()), mouseX, mouseY);
        }
    }

    // draws a slot's stack, at the slot's place relative to the background
    protected void drawSlot(class_332 context, class_1735 slot) {
        if (slot.method_7681()) context.drawItem(slot.method_7677(), slot.field_7873, slot.field_7872);
    }

    // the centre of a slot on the screen (used by the stand-in client's hover line)
    public int[] slotCenter(class_1735 slot) {
        return new int[]{x + slot.field_7873 + 8, y + slot.field_7872 + 8};
    }

    private class_1735 getSlotAt(double mouseX, double mouseY) {
        for (class_1735 slot : handler.field_7761) {
            double sx = mouseX - x - slot.field_7873, sy = mouseY - y - slot.field_7872;
            if (sx >= -1 && sx < 17 && sy >= -1 && sy < 17) return slot;
        }
        return null;
    }

    public void mouseMoved(double mouseX, double mouseY) {
        focusedSlot = getSlotAt(mouseX, mouseY);
    }

    public boolean mouseClicked(class_11909 click, boolean doubled) {
        if (super.mouseClicked(click, doubled)) return true;
        class_1735 slot = getSlotAt(click.comp_4798(), click.comp_4799());
        if (slot == null) return false;
        field_22787.interactionManager.clickSlot(handler.field_7763, slot.field_7874, click.method_74245());
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_E) return super.keyPressed(keyCode, scanCode, modifiers);
        close();
        return true;
    }
}
