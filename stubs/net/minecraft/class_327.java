// Stand-in for Minecraft's TextRenderer (class_327): a fixed 6 px per character (§ codes take none), 9 px lines.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9; // font height

    // width of a string
    public int method_1727(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) i++;
            else width += 6;
        }
        return width;
    }

    // width of ordered text
    public int method_30880(class_5481 text) {
        int[] width = {0};
        text.accept((index, style, codePoint) -> {
            width[0] += 6;
            return true;
        });
        return width[0];
    }
}
