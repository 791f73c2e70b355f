// Stand-in for Minecraft's MutableText (class_5250): a literal string with a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_5250 implements class_2561 {
    private final String literal;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    // append
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    // set style
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2583 method_10866() {
        return style;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(literal);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    public <T> Optional<T> method_27658(StyledVisitor<T> visitor, class_2583 parent) {
        class_2583 own = inherit(style, parent);
        Optional<T> r = visitor.accept(own, literal);
        if (r.isPresent()) return r;
        for (class_2561 s : siblings) {
            r = s.method_27658(visitor, own);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    public class_5481 method_30937() {
        List<class_5481> parts = new ArrayList<>();
        method_27658((st, str) -> {
            parts.add(formatted(str, st));
            return Optional.empty();
        }, class_2583.field_24360);
        return class_5481.method_30749(parts);
    }

    public String toString() {
        return getString();
    }

    static class_2583 inherit(class_2583 s, class_2583 p) {
        return new class_2583(s.color() != null ? s.color() : p.color(), s.bold() || p.bold(), s.italic() || p.italic(),
                s.underlined() || p.underlined(), s.strikethrough() || p.strikethrough(), s.obfuscated() || p.obfuscated(),
                s.click() != null ? s.click() : p.click(), s.hover() != null ? s.hover() : p.hover());
    }

    // a string whose § codes switch the style, starting from base
    static class_5481 formatted(String str, class_2583 base) {
        List<class_5481> parts = new ArrayList<>();
        class_2583 cur = base;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Minecraft drops a lone § at the end of the string; here that § fails the bounds test
            // and is kept as a plain character.
            if (c == '§' && i + 1 < str.length()) {
                class_124 f = class_124.method_544(str.charAt(++i));
                if (run.length() > 0) parts.add(class_5481.method_30747(run.toString(), cur));
                run.setLength(0);
                if (f == class_124.field_1070) cur = base;
                else if (f != null) cur = f.method_543() ? inherit(class_2583.field_24360.method_27706(f), withoutFlags(base)) : cur.method_27706(f);
                continue;
            }
            run.append(c);
        }
        if (run.length() > 0) parts.add(class_5481.method_30747(run.toString(), cur));
        return class_5481.method_30749(parts);
    }

    private static class_2583 withoutFlags(class_2583 s) {
        return new class_2583(null, false, false, false, false, false, s.click(), s.hover());
    }
}
