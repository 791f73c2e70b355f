// Stand-in for Minecraft's Screen (class_437): a titled screen with child elements; input goes to the children
// (keys to the focused one, Escape closes), clicked text styles run their click event, item tooltips are built here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 implements class_364 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    protected class_327 field_22793; // text renderer
    private final List<class_364> children = new ArrayList<>();
    protected class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    // title
    public class_2561 method_25440() {
        return field_22785;
    }

    // children
    public List<class_364> method_25396() {
        return children;
    }

    public final void initScreen(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends class_364> T addDrawableChild(T child) {
        children.add(child);
        return child;
    }

    public void render(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_364 child : children) {
            if (child instanceof class_339 widget) widget.render(context, mouseX, mouseY, deltaTicks);
        }
    }

    public boolean mouseClicked(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.mouseClicked(click, doubled)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(class_11909 click) {
        return focused != null && focused.mouseReleased(click);
    }

    public boolean mouseDragged(class_11909 click, double deltaX, double deltaY) {
        return focused != null && focused.mouseDragged(click, deltaX, deltaY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_364 child : children) {
            if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        }
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Minecraft closes on Escape only when shouldCloseOnEsc allows it, and also moves focus
        // with Tab and the arrow keys; here Escape always closes.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr, modifiers);
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public void tick() {
    }

    public void removed() {
    }

    public void close() {
        field_22787.method_1507(null);
    }

    // a clicked text style: a run-command click asks the player to confirm the command, nothing is sent
    public boolean handleTextClick(class_2583 style) {
        if (style == null || !(style.method_10970() instanceof class_2558.class_10609 run)) return false;
        class_310.OUT.add("[confirm] run " + run.comp_3506() + "?");
        return true;
    }

    // tooltip of a stack: its name, then its lore lines
    public static List<class_2561> getTooltipFromItem(class_310 client, class_1799 stack) {
        // Minecraft builds the tooltip through the stack's own getTooltip, which can add more
        // lines such as enchantments; this stub lists only the name and the lore.
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore != null) lines.addAll(lore.comp_2400());
        return lines;
    }
}
