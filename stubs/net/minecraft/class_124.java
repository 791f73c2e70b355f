// Stand-in for Minecraft's Formatting (class_124): the § codes, their colours and format flags.
package net.minecraft;

public enum class_124 {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    field_1051('k', -1), field_1067('l', -1), field_1055('m', -1), field_1073('n', -1), field_1056('o', -1),
    field_1070('r', -1);

    private final char code;
    final int rgb;

    class_124(char code, int rgb) {
        this.code = code;
        this.rgb = rgb;
    }

    // by code character, null when unknown
    public static class_124 method_544(char c) {
        char lower = Character.toLowerCase(c);
        for (class_124 f : values()) {
            if (f.code == lower) return f;
        }
        return null;
    }

    // is a colour
    public boolean method_543() {
        return rgb >= 0;
    }

    // code character
    public char method_36145() {
        return code;
    }
}
