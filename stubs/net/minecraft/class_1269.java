// Stand-in for Minecraft's ActionResult (class_1269).
package net.minecraft;

public enum class_1269 {
    field_5811, // pass
    SUCCESS,
    FAIL
}
