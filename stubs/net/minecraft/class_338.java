// Stand-in for Minecraft's ChatHud (class_338): keeps the last 100 messages (newest first), wraps them into shown lines,
// prints "[chat] <text>" for each added message, maps points to lines and styles, and draws the lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private static final int WIDTH = 320;
    private final class_310 client;
    private final List<class_303> messages = new ArrayList<>();
    private final List<class_303.class_7590> visibleMessages = new ArrayList<>();
    private int scrolledLines;

    public class_338(class_310 client) {
        this.client = client;
    }

    // add message
    public void method_1812(class_2561 message) {
        class_310.OUT.add("[chat] " + message.getString());
        messages.add(0, new class_303(client.field_1705.ticks, message));
        if (messages.size() > 100) messages.remove(100);
        refresh();
    }

    // rebuilds the shown lines from the messages
    void refresh() {
        visibleMessages.clear();
        for (int i = messages.size() - 1; i >= 0; i--) addVisibleMessage(messages.get(i));
    }

    // wraps a message at the chat width and at line breaks; its first line ends up highest
    private void addVisibleMessage(class_303 message) {
        List<List<Object[]>> lines = new ArrayList<>();
        List<List<Object[]>> current = new ArrayList<>();
        current.add(new ArrayList<>());
        message.comp_893().method_30937().accept((index, style, cp) -> {
            List<Object[]> line = current.get(0);
            if (cp == '\n' || (line.size() + 1) * 6 > WIDTH) {
                lines.add(line);
                current.set(0, new ArrayList<>());
                if (cp == '\n') return true;
            }
            current.get(0).add(new Object[]{style, cp});
            return true;
        });
        lines.add(current.get(0));
        for (int i = 0; i < lines.size(); i++) {
            List<class_5481> parts = new ArrayList<>();
            for (Object[] c : lines.get(i)) parts.add(class_5481.method_30747(Character.toString((int) c[1]), (class_2583) c[0]));
            visibleMessages.add(0, new class_303.class_7590(message.comp_892(), class_5481.method_30749(parts), i == lines.size() - 1));
        }
    }

    private boolean isChatFocused() {
        return client.field_1755 instanceof class_408;
    }

    private int getVisibleLineCount() {
        return isChatFocused() ? 20 : 10;
    }

    private int bottom() {
        return client.method_22683().method_4502() - 40;
    }

    // screen x to chat-line x
    double toChatLineX(double x) {
        return x - 4.0;
    }

    // screen y to chat lines counted up from the bottom line
    double toChatLineY(double y) {
        return (bottom() - y) / 9.0;
    }

    // index into visibleMessages of the line at a chat-line point, -1 when none
    int getMessageLineIndex(double chatLineX, double chatLineY) {
        if (chatLineX < 0 || chatLineX > WIDTH || chatLineY < 0) return -1;
        int shown = Math.min(getVisibleLineCount(), visibleMessages.size() - scrolledLines);
        int line = (int) chatLineY;
        return line < shown ? line + scrolledLines : -1;
    }

    // index into messages of the message at a chat-line point, -1 when none
    int getMessageIndex(double chatLineX, double chatLineY) {
        int line = getMessageLineIndex(chatLineX, chatLineY);
        if (line < 0) return -1;
        int ends = 0;
        for (int i = 0; i <= line; i++) if (visibleMessages.get(i).endOfEntry()) ends++;
        return ends - 1;
    }

    // style of the character at a chat-line point, null when none
    public class_2583 method_1816(double chatLineX, double chatLineY) {
        int line = getMessageLineIndex(chatLineX, chatLineY);
        if (line < 0) return null;
        class_2583[] found = {null};
        int[] x = {0};
        visibleMessages.get(line).comp_896().accept((index, style, cp) -> {
            x[0] += 6;
            if (chatLineX < x[0]) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    public void scroll(int lines) {
        scrolledLines = Math.max(0, Math.min(scrolledLines + lines, visibleMessages.size() - getVisibleLineCount()));
    }

    // draws the shown lines; unfocused, only lines younger than 200 ticks
    public void render(class_332 context, int currentTick) {
        boolean focused = isChatFocused();
        int count = Math.min(getVisibleLineCount(), visibleMessages.size() - scrolledLines);
        for (int i = 0; i < count; i++) {
            class_303.class_7590 line = visibleMessages.get(i + scrolledLines);
            if (!focused && currentTick - line.comp_895() >= 200) continue;
            context.drawOrderedText(client.field_1772, line.comp_896(), 4, bottom() - (i + 1) * 9 + 1, 0xFFFFFFFF, true);
        }
    }
}
