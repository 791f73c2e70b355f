// Stand-in for Minecraft's ClickableWidget (class_339): a box with a message; a left click while visible and active
// runs its action.
package net.minecraft;

public class class_339 implements class_364 {
    public int x, y;
    protected final int width, height;
    public boolean field_22764 = true; // visible
    public boolean field_22763 = true; // active
    protected class_2561 message;
    private final Runnable onPress;

    public class_339(int x, int y, int width, int height, class_2561 message, Runnable onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    // width, height
    public int method_25368() { return width; }
    public int method_25364() { return height; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseClicked(class_11909 click, boolean doubled) {
        if (!field_22763 || click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) return false;
        // Unlike Minecraft, where a successful click also plays the button click sound, a press in
        // this stub only runs the action.
        onPress.run();
        return true;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF808080 : 0xFF404040);
        String text = message.getString();
        if (!text.isEmpty()) {
            class_327 tr = class_310.method_1551().field_1772;
            context.method_25303(tr, text, x + (width - tr.method_1727(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF);
        }
    }
}
