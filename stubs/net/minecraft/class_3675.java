// Stand-in for Minecraft's InputUtil (class_3675): cursor mode and position on the real GLFW window.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    // set cursor parameters
    public static void method_15984(class_1041 window, int inputModeValue, double x, double y) {
        GLFW.glfwSetCursorPos(window.method_4490(), x, y);
        GLFW.glfwSetInputMode(window.method_4490(), GLFW.GLFW_CURSOR, inputModeValue);
    }
}
