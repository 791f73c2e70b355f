// Stand-in for Minecraft's Text (class_2561): styled text with siblings; getString gives the raw string.
package net.minecraft;

import java.util.Optional;

public interface class_2561 {
    String getString();

    class_2583 method_10866();

    // visit each part with its style and raw string
    <T> Optional<T> method_27658(StyledVisitor<T> visitor, class_2583 style);

    // as ordered text: § codes in the strings become styles
    class_5481 method_30937();

    interface StyledVisitor<T> {
        Optional<T> accept(class_2583 style, String string);
    }

    // literal
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    // of(String)
    static class_2561 method_30163(String text) {
        return new class_5250(text == null ? "" : text);
    }

    // empty
    static class_5250 method_43473() {
        return new class_5250("");
    }
}
