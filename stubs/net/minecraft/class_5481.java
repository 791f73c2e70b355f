// Stand-in for Minecraft's OrderedText (class_5481): a run of styled code points a visitor walks through.
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_5481 {
    boolean accept(Visitor visitor);

    interface Visitor {
        boolean accept(int index, class_2583 style, int codePoint);
    }

    // empty
    static class_5481 method_34905() {
        return visitor -> true;
    }

    // a string in one style
    static class_5481 method_30747(String text, class_2583 style) {
        return visitor -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!visitor.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    // concatenation
    static class_5481 method_30749(List<class_5481> parts) {
        return visitor -> {
            for (class_5481 part : parts) {
                if (!part.accept(visitor)) return false;
            }
            return true;
        };
    }
}
