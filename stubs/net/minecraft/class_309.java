// Stand-in for Minecraft's Keyboard (class_309): the clipboard; setting it prints "[clipboard] <text>".
package net.minecraft;

public class class_309 {
    public String clipboard = "";

    // set clipboard
    public void method_1455(String text) {
        clipboard = text;
        class_310.OUT.add("[clipboard] " + text);
    }
}
