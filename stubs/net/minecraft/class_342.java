// Stand-in for Minecraft's TextFieldWidget (class_342): editable text, drawn through its formatters.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private final List<BiFunction<String, Integer, class_5481>> formatters = new ArrayList<>();
    private String text = "";

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message, () -> {});
        this.textRenderer = textRenderer;
    }

    // add formatter: the first one giving a result draws the text
    public void method_73210(BiFunction<String, Integer, class_5481> formatter) {
        formatters.add(formatter);
    }

    // get text
    public String method_1882() {
        return text;
    }

    // set text
    public void method_1852(String text) {
        this.text = text;
    }

    public boolean charTyped(char chr, int modifiers) {
        if (!field_22763) return false;
        // Unlike Minecraft, which inserts at the cursor, drops invalid characters and caps the
        // text at a maximum length (32 by default), the stub appends every character at the end.
        text += chr;
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
        text = text.substring(0, text.length() - 1);
        return true;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        class_5481 shown = null;
        for (BiFunction<String, Integer, class_5481> f : formatters) {
            if (shown == null) shown = f.apply(text, 0);
        }
        if (shown == null) shown = class_5481.method_30747(text, class_2583.field_24360);
        context.drawOrderedText(textRenderer, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
