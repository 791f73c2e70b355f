// Stand-in for Minecraft's ClickEvent (class_2558): what clicking a piece of text does.
package net.minecraft;

public interface class_2558 {
    // run a command
    record class_10609(String comp_3506) implements class_2558 {
    }
}
