// Stand-in for Minecraft's InGameHud (class_329): title and action bar with their timers ("[title] ..." printed when
// set), the chat HUD and tab list, and drawing: hotbar, action bar, title, chat, then HudRenderCallback.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Unlike Minecraft's InGameHud, there is no subtitle, and the title and action bar are drawn at
 * full opacity with no fade. The hotbar draws only its non-empty stacks, with no bar texture,
 * selected slot, offhand or status bars. Setting a title or action bar also prints it to the
 * client's output.
 */
public class class_329 {
    private final class_310 client;
    private final class_338 chatHud;
    private final class_355 playerListHud = new class_355();
    public int ticks;
    private class_2561 title;
    private class_2561 overlayMessage;
    private int titleRemainTicks;
    private int overlayRemaining;
    private int titleFadeInTicks = 10;
    private int titleStayTicks = 70;
    private int titleFadeOutTicks = 20;

    public class_329(class_310 client) {
        this.client = client;
        this.chatHud = new class_338(client);
    }

    // chat HUD
    public class_338 method_1743() {
        return chatHud;
    }

    // player list HUD
    public class_355 method_1750() {
        return playerListHud;
    }

    // set title
    public void method_34004(class_2561 title) {
        this.title = title;
        this.titleRemainTicks = titleFadeInTicks + titleStayTicks + titleFadeOutTicks;
        class_310.OUT.add("[title] " + title.getString());
    }

    // set title ticks: a shown title restarts with the new times
    public void method_34001(int fadeInTicks, int stayTicks, int fadeOutTicks) {
        titleFadeInTicks = fadeInTicks;
        titleStayTicks = stayTicks;
        titleFadeOutTicks = fadeOutTicks;
        if (titleRemainTicks > 0) titleRemainTicks = fadeInTicks + stayTicks + fadeOutTicks;
    }

    public void setOverlayMessage(class_2561 message) {
        overlayMessage = message;
        overlayRemaining = 60;
        class_310.OUT.add("[actionbar] " + message.getString());
    }

    public void tick() {
        ticks++;
        if (titleRemainTicks > 0 && --titleRemainTicks == 0) title = null;
        if (overlayRemaining > 0 && --overlayRemaining == 0) overlayMessage = null;
    }

    public void render(class_332 context, float tickDelta) {
        int w = client.method_22683().method_4486(), h = client.method_22683().method_4502();
        class_327 tr = client.field_1772;
        if (client.field_1724 != null) renderHotbar(context, tickDelta);
        if (overlayMessage != null) context.drawOrderedText(tr, overlayMessage.method_30937(), w / 2 - tr.method_1727(overlayMessage.getString()) / 2, h - 68, 0xFFFFFFFF, true);
        if (title != null) {
            context.method_51448().pushMatrix();
            context.method_51448().translate(w / 2f, h / 2f);
            context.method_51448().scale(4f, 4f);
            context.drawOrderedText(tr, title.method_30937(), -tr.method_1727(title.getString()) / 2, -10, 0xFFFFFFFF, true);
            context.method_51448().popMatrix();
        }
        if (!(client.field_1755 instanceof class_408)) chatHud.render(context, ticks);
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
    }

    public void renderHotbar(class_332 context, float tickDelta) {
        int w = client.method_22683().method_4486(), h = client.method_22683().method_4502();
        class_1661 inv = client.field_1724.method_31548();
        for (int i = 0; i < 9; i++) {
            renderHotbarItem(context, w / 2 - 90 + i * 20 + 2, h - 19, inv.method_5438(i));
        }
    }

    public void renderHotbarItem(class_332 context, int x, int y, class_1799 stack) {
        if (!stack.method_7960()) context.drawItem(stack, x, y);
    }
}
