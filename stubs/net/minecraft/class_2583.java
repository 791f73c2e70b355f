// Stand-in for Minecraft's text Style (class_2583): immutable colour, format flags, click and hover events.
package net.minecraft;

/**
 * Unlike Minecraft's Style, whose format flags are nullable and inherit from a parent style, these
 * flags are plain booleans with no inheritance, and there is no insertion or font.
 */
public record class_2583(class_5251 color, boolean bold, boolean italic, boolean underlined, boolean strikethrough,
                         boolean obfuscated, class_2558 click, class_2568 hover) {
    public static final class_2583 field_24360 = new class_2583(null, false, false, false, false, false, null, null);

    public class_5251 method_10973() { return color; }
    public boolean method_10984() { return bold; }
    public boolean method_10966() { return italic; }
    public boolean method_10965() { return underlined; }
    public boolean method_10986() { return strikethrough; }
    public boolean method_10987() { return obfuscated; }
    public class_2558 method_10970() { return click; }
    // with click event
    public class_2583 method_10958(class_2558 e) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, e, hover);
    }

    // with hover event
    public class_2583 method_10949(class_2568 e) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, click, e);
    }

    // with colour (rgb)
    public class_2583 method_36139(int rgb) {
        return new class_2583(class_5251.method_27717(rgb), bold, italic, underlined, strikethrough, obfuscated, click, hover);
    }

    // with formatting: a colour replaces the colour, a flag is added, reset gives the empty style
    public class_2583 method_27706(class_124 f) {
        return switch (f) {
            case field_1070 -> field_24360;
            case field_1067 -> new class_2583(color, true, italic, underlined, strikethrough, obfuscated, click, hover);
            case field_1056 -> new class_2583(color, bold, true, underlined, strikethrough, obfuscated, click, hover);
            case field_1073 -> new class_2583(color, bold, italic, true, strikethrough, obfuscated, click, hover);
            case field_1055 -> new class_2583(color, bold, italic, underlined, true, obfuscated, click, hover);
            case field_1051 -> new class_2583(color, bold, italic, underlined, strikethrough, true, click, hover);
            default -> method_36139(f.rgb);
        };
    }
}
