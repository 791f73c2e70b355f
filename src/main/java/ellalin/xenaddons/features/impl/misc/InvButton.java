package ellalin.xenaddons.features.impl.misc;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import ellalin.xenaddons.XenAddons;
import ellalin.xenaddons.utils.RenderUtils;

/**
 * One inventory button: its offset from the inventory screen's top-left corner and the command it
 * sends. Kept in XenAddons.instance.profiles, so it is saved as JSON.
 */
@Environment(EnvType.CLIENT)
public class InvButton {
    public static final int SIZE = 18;
    private static final int COLOR = 0xFF8B8B8B;

    public int x;
    public int y;
    public String command;

    public InvButton(int x, int y, String command) {
        this.x = x;
        this.y = y;
        this.command = command;
    }

    /**
     * The active profile's buttons; a profile that is not there yet starts empty.
     */
    public static List<InvButton> active() {
        return XenAddons.instance.profiles.computeIfAbsent(XenAddons.instance.activeProfile, k -> new ArrayList<>());
    }

    /**
     * The top-most button under the mouse, or null.
     */
    public static InvButton at(int left, int top, double mouseX, double mouseY) {
        List<InvButton> buttons = active();
        for (int i = buttons.size() - 1; i >= 0; i--) {
            InvButton b = buttons.get(i);
            if (mouseX >= left + b.x && mouseX < left + b.x + SIZE && mouseY >= top + b.y && mouseY < top + b.y + SIZE) {
                return b;
            }
        }
        return null;
    }

    /**
     * Draws every active button, the hovered one darkened, and the hovered one's command as a
     * tooltip when tooltip is true.
     */
    public static void drawAll(class_332 context, class_327 textRenderer, int left, int top, int mouseX, int mouseY, boolean tooltip) {
        InvButton hovered = at(left, top, mouseX, mouseY);
        for (InvButton b : active()) {
            int bx = left + b.x;
            int by = top + b.y;
            context.method_25294(bx, by, bx + SIZE, by + SIZE, b == hovered ? RenderUtils.darken(COLOR) : COLOR);
            RenderUtils.drawBorder(context, bx, by, SIZE, SIZE, 0xFF000000);
            RenderUtils.drawCenteredText(context, textRenderer, b.label(), bx + SIZE / 2, by + 5, 0xFFFFFFFF, true);
        }
        if (tooltip && hovered != null) {
            int width = textRenderer.method_1727(hovered.command) + 6;
            context.method_25294(mouseX + 8, mouseY - 14, mouseX + 8 + width, mouseY - 1, 0xF0100010);
            RenderUtils.drawText(context, textRenderer, hovered.command, mouseX + 11, mouseY - 11, 0xFFFFFFFF, true);
        }
    }

    /**
     * The first letter of the command after its slash, upper-cased.
     */
    private String label() {
        String name = command.startsWith("/") ? command.substring(1) : command;
        return name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
    }

    /**
     * Sends the command without its slash: "/warp hub" is sent as "warp hub".
     */
    public void send() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.field_3944.method_45730(command.startsWith("/") ? command.substring(1) : command);
        }
    }
}
