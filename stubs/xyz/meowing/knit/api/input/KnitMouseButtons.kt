// Stand-in for Knit's mouse buttons: whether a button is held, read from the real GLFW window.
package xyz.meowing.knit.api.input

import net.minecraft.class_310
import org.lwjgl.glfw.GLFW

enum class KnitMouseButtons(val code: Int) {
    LEFT(GLFW.GLFW_MOUSE_BUTTON_LEFT), RIGHT(GLFW.GLFW_MOUSE_BUTTON_RIGHT), MIDDLE(GLFW.GLFW_MOUSE_BUTTON_MIDDLE);

    val isPressed: Boolean
        get() = GLFW.glfwGetMouseButton(class_310.method_1551().method_22683().method_4490(), code) == GLFW.GLFW_PRESS
}
