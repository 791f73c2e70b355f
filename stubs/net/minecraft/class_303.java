// Stand-in for Minecraft's ChatHudLine (class_303): a chat message and the tick it was added;
// class_7590 is one wrapped line of it as shown.
package net.minecraft;

public record class_303(int comp_892, class_2561 comp_893) {
    public record class_7590(int comp_895, class_5481 comp_896, boolean endOfEntry) {
    }
}
