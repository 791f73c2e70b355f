// Stand-in for Minecraft's ChatScreen (class_408): the chat input field; Enter sends the typed line (a "/..." line as a
// command), clicks on chat lines run their styles, and it draws the chat.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    protected class_342 field_2382; // chat field
    private final String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalChatText = originalChatText;
    }

    protected void init() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        field_2382.method_1852(originalChatText);
        addDrawableChild(field_2382);
        focused = field_2382;
    }

    public void render(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        field_22787.field_1705.method_1743().render(context, field_22787.field_1705.ticks);
        super.render(context, mouseX, mouseY, deltaTicks);
    }

    public boolean mouseClicked(class_11909 click, boolean doubled) {
        class_338 chat = field_22787.field_1705.method_1743();
        if (click.method_74245() == 0) {
            class_2583 style = chat.method_1816(chat.toChatLineX(click.comp_4798()), chat.toChatLineY(click.comp_4799()));
            if (style != null && handleTextClick(style)) return true;
        }
        return super.mouseClicked(click, doubled);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Minecraft scrolls seven lines per wheel notch unless Shift is held; this stub scrolls by
        // the raw amount.
        field_22787.field_1705.method_1743().scroll((int) verticalAmount);
        return true;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ENTER) return super.keyPressed(keyCode, scanCode, modifiers);
        sendMessage(field_2382.method_1882());
        field_22787.method_1507(null);
        return true;
    }

    public void sendMessage(String chatText) {
        // Minecraft also normalizes inner spaces and records the line in the sent-message history;
        // this stub only trims.
        String text = chatText.trim();
        if (text.isEmpty()) return;
        class_634 network = class_310.method_1551().field_1724.field_3944;
        if (text.startsWith("/")) network.method_45730(text.substring(1));
        else network.method_45729(text);
    }
}
