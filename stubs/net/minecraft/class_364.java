// Stand-in for Minecraft's Element (class_364): something on a screen that takes mouse and key input.
package net.minecraft;

public interface class_364 {
    default boolean mouseClicked(class_11909 click, boolean doubled) { return false; }
    default boolean mouseReleased(class_11909 click) { return false; }
    default boolean mouseDragged(class_11909 click, double deltaX, double deltaY) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char chr, int modifiers) { return false; }
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
}
