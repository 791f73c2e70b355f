// Stand-in for Minecraft's DrawContext (class_332): records each draw (text, fills, items, tooltips) with its
// on-screen position after the matrix transform, for the client to print as "[draw] ...".
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Nothing is rendered here, unlike Minecraft's DrawContext: each call only appends a description
 * to drawn. Positions are taken through the 2D matrix stack, and the scale is read from its
 * top-left entry alone. The shadow flag is dropped, ordered text is flattened back into § codes by
 * legacy, and fill corners are kept as given rather than sorted.
 */
public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    // matrices
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    // fill
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + at(x1, y1) + " " + at(x2, y2) + " " + hex(color));
    }

    // draw text with shadow
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    // draw text
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + at(x, y) + scale() + " " + hex(color) + " \"" + text + "\"");
        return x + textRenderer.method_1727(text);
    }

    // draw ordered text: its styles written back as § codes
    public int drawOrderedText(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, legacy(text), x, y, color, shadow);
        return x + textRenderer.method_30880(text);
    }

    public void drawItem(class_1799 stack, int x, int y) {
        drawn.add("item " + at(x, y) + scale() + " " + stack + " \"" + stack.method_7964().getString() + "\"");
    }

    public void drawTooltip(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        StringBuilder sb = new StringBuilder("tooltip " + at(x, y));
        for (int i = 0; i < lines.size(); i++) sb.append(i == 0 ? " \"" : " | \"").append(lines.get(i).getString()).append('"');
        drawn.add(sb.toString());
    }

    private String at(int x, int y) {
        Vector2f v = matrices.transformPosition(x, y, new Vector2f());
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    private String scale() {
        float s = matrices.m00();
        return s == 1f ? "" : " x" + s;
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    // § codes for each change of style in the ordered text: a colour code (§x§R§R§G§G§B§B for other colours) or §r,
    // then the format codes
    public static String legacy(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        class_2583[] last = {class_2583.field_24360};
        text.accept((index, style, cp) -> {
            if (!style.equals(last[0])) {
                if (style.color() == null && !last[0].equals(class_2583.field_24360)) sb.append("§r");
                if (style.color() != null) {
                    int rgb = style.color().method_27716();
                    class_124 named = null;
                    for (class_124 f : class_124.values()) if (f.rgb == rgb) named = f;
                    if (named != null) sb.append('§').append(named.method_36145());
                    else for (char c : String.format("x%06x", rgb).toCharArray()) sb.append('§').append(c);
                }
                if (style.bold()) sb.append("§l");
                if (style.italic()) sb.append("§o");
                if (style.underlined()) sb.append("§n");
                if (style.strikethrough()) sb.append("§m");
                if (style.obfuscated()) sb.append("§k");
                last[0] = style;
            }
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
