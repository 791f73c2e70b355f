// Stand-in for Minecraft's MinecraftClient (class_310): the client singleton (set when constructed) holding the
// window, player, world, HUD, screen and renderers; ticks (queued tasks, HUD, screen, END_CLIENT_TICK), screen
// changes ("[screen] ..."), and frames whose draws go to OUT as "[draw] ...". OUT collects every printed line.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;

public class class_310 implements Executor {
    public static final Queue<String> OUT = new ConcurrentLinkedQueue<>();
    private static class_310 instance;

    private final class_1041 window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final class_327 field_1772 = new class_327(); // text renderer
    public final class_309 field_1774 = new class_309(); // keyboard
    public final class_1144 soundManager = new class_1144();
    public final class_761 field_1769; // world renderer
    public final class_757 field_1773; // game renderer
    public class_329 field_1705; // in-game HUD
    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public class_636 interactionManager;
    public class_437 field_1755; // screen
    public double mouseX, mouseY; // scaled

    public class_310(class_1041 window) {
        instance = this;
        this.window = window;
        this.field_1769 = new class_761(this);
        this.field_1773 = new class_757(this);
        this.field_1705 = new class_329(this);
    }

    public static class_310 method_1551() {
        return instance;
    }

    // network handler, null when not playing
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    // window
    public class_1041 method_22683() {
        return window;
    }

    // queue a task for the next tick or frame
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // set screen: the old one is told it is removed; opening from (or closing to) the game frees (or grabs) the cursor
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.removed();
        boolean wasOpen = field_1755 != null;
        field_1755 = screen;
        OUT.add("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\""));
        if (window.method_4490() != 0 && wasOpen != (screen != null)) {
            class_3675.method_15984(window, screen == null ? GLFW.GLFW_CURSOR_DISABLED : GLFW.GLFW_CURSOR_NORMAL,
                    window.method_4480() / 2.0, window.method_4507() / 2.0);
        }
        if (screen != null) screen.initScreen(this, window.method_4486(), window.method_4502());
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void tick() {
        runTasks();
        field_1705.tick();
        if (field_1755 != null) field_1755.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // one frame: the world, the HUD, then the open screen
    public void renderFrame() {
        runTasks();
        if (field_1687 != null) {
            class_4587 matrices = new class_4587();
            class_4597 consumers = new class_4597();
            class_4184 camera = field_1773.method_19418();
            field_1769.render(matrices, consumers, camera.method_19326());
            WorldRenderEvents.LAST.invoker().onLast(new WorldRenderContext(matrices, consumers, camera));
            consumers.draw(camera.method_19326());
        }
        class_332 context = new class_332();
        field_1705.render(context, 1f);
        if (field_1755 != null) field_1755.render(context, (int) mouseX, (int) mouseY, 1f);
        for (String d : context.drawn) OUT.add("[draw] " + d);
    }
}
