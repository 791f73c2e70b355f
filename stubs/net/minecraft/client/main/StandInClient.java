// Stand-in for the game's client start and main loop: opens a real GLFW window on the X display, creates the
// client (class_310) with its player, world and HUDs, starts the mod through the stand-in loader (entry point,
// Mixins applied), then runs typed lines (ticks, frames, server messages, screens, input) and returns what the
// mod did, as the lines the stand-ins put in class_310.OUT.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWNativeX11;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1113;
import net.minecraft.class_11909;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1420;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2503;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_479;
import net.minecraft.class_490;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.client.main.web.StandInWebServer;

public final class StandInClient {
    public static final int WIDTH = 854, HEIGHT = 480, SCALE = 2;
    private static boolean console;

    private final class_310 client;
    private final long window;
    private int nextSyncId = 1;
    private String line = "";

    private StandInClient(class_310 client, long window) {
        this.client = client;
        this.window = window;
    }

    /** Lines for class_310.OUT from the host itself. */
    public static void print(String line) {
        class_310.OUT.add(line);
    }

    /**
     * Starts the client in runDir (config in runDir/config). Args: --username NAME, --data DIR (starts the
     * stand-in web servers on that data folder before the mod loads).
     */
    public static StandInClient start(Path runDir, String... args) throws Exception {
        String username = "Player";
        // Options are read in pairs and an unknown one throws, unlike the game's Main, which
        // ignores options it does not recognise. A trailing option with no value after it is
        // skipped.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            else if (args[i].equals("--data")) StandInWebServer.start(Path.of(args[i + 1]));
            else throw new IllegalArgumentException("Unknown option " + args[i]);
        }
        long window = openWindow();
        class_310 client = new class_310(new class_1041(window, WIDTH, HEIGHT, SCALE));
        // The UUID is hashed from the bare username in the platform charset, unlike the game,
        // whose offline UUID hashes "OfflinePlayer:" and the name in UTF-8.
        client.field_1724 = new class_746(1, username, UUID.nameUUIDFromBytes(username.getBytes()), new class_634(client));
        client.field_1687 = new class_638();
        client.interactionManager = new class_636(client);
        StandInClient host = new StandInClient(client, window);
        host.listen();
        ModLoader.startClient(runDir);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.field_1724.field_3944, null, client);
        host.drain();
        return host;
    }

    private static long openWindow() {
        GLFWErrorCallback.createPrint(System.err).set();
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is an X display (Xvfb) set in DISPLAY?");
        GLFW.glfwDefaultWindowHints();
        // With no client API the window gets no OpenGL context, unlike the game's window, so
        // nothing is drawn into it by GL.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_TRUE);
        long window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft (stand-in)", 0, 0);
        if (window == 0) throw new IllegalStateException("GLFW could not open a window");
        GLFW.glfwFocusWindow(window);
        GLFW.glfwPollEvents();
        return window;
    }

    /** Real input reaches the open screen, as the game's keyboard and mouse handlers pass it on. */
    private void listen() {
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            // Releases are dropped here, unlike the game's keyboard handler, which passes a
            // release to the open screen's keyReleased.
            if (action != GLFW.GLFW_RELEASE && client.field_1755 != null) client.field_1755.keyPressed(key, scancode, mods);
        });
        GLFW.glfwSetCharCallback(window, (w, codepoint) -> {
            // The modifiers are always passed as 0, unlike the game, which passes the real
            // modifier bits with each typed character.
            if (client.field_1755 != null) client.field_1755.charTyped((char) codepoint, 0);
        });
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> {
            client.mouseX = x / SCALE;
            client.mouseY = y / SCALE;
            if (client.field_1755 != null) client.field_1755.mouseMoved(client.mouseX, client.mouseY);
        });
        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            if (client.field_1755 == null) return;
            class_11909 click = new class_11909(client.mouseX, client.mouseY, button);
            if (action == GLFW.GLFW_PRESS) client.field_1755.mouseClicked(click, false);
            else client.field_1755.mouseReleased(click);
        });
    }

    public class_310 client() {
        return client;
    }

    /** Runs one typed line and returns what it printed, one line each. */
    public String run(String line) throws Exception {
        ModLoader.checkMixins();
        this.line = line.trim();
        List<String> a = tokenize(this.line);
        if (!a.isEmpty()) dispatch(a.get(0), a.subList(1, a.size()));
        ModLoader.checkMixins();
        return drain();
    }

    private String drain() {
        StringBuilder out = new StringBuilder();
        for (String s; (s = class_310.OUT.poll()) != null; ) {
            out.append(s).append('\n');
            if (console) System.out.println(s);
        }
        return out.toString();
    }

    private void dispatch(String command, List<String> a) throws Exception {
        class_746 player = client.field_1724;
        class_634 network = player.field_3944;
        switch (command) {
            case "tick" -> {
                int n = a.isEmpty() ? 1 : Integer.parseInt(a.get(0));
                // Ticks run only when a tick line asks for them, polling window events before each
                // one, unlike the game's loop, which ticks on its own clock twenty times a second.
                for (int i = 0; i < n; i++) {
                    GLFW.glfwPollEvents();
                    client.tick();
                }
            }
            case "frame" -> {
                GLFW.glfwPollEvents();
                // A frame is rendered only when a frame line asks for one, unlike the game's loop,
                // which renders frames continuously.
                client.renderFrame();
            }
            case "wait" -> Thread.sleep(Long.parseLong(a.get(0)));
            case "msg" -> network.onGameMessage(class_2561.method_43470(rest(a, 0)), false);
            case "actionbar" -> network.onGameMessage(class_2561.method_43470(rest(a, 0)), true);
            case "chat" -> network.onChatMessage(a.get(0), class_2561.method_43470(rest(a, 1)));
            case "say" -> (client.field_1755 instanceof class_408 chat ? chat : new class_408("")).sendMessage(rest(a, 0));
            case "open" -> client.method_1507(switch (a.get(0)) {
                case "inventory" -> new class_490(player);
                case "crafting" -> new class_479(player, nextSyncId++);
                case "chat" -> new class_408(a.size() > 1 ? rest(a, 1) : "");
                case "container" -> new class_476(nextSyncId++, Integer.parseInt(a.get(1)),
                        class_2561.method_43470(rest(a, 2)), player.method_31548());
                default -> throw new IllegalArgumentException("open inventory|crafting|chat|container <rows> <title>");
            });
            case "close" -> {
                if (client.field_1755 != null) client.field_1755.close();
            }
            case "item" -> setItem(a);
            case "hold" -> player.method_31548().selectedSlot = Integer.parseInt(a.get(0));
            case "hover" -> hover(Integer.parseInt(a.get(0)));
            case "move" -> moveMouse(num(a, 0), num(a, 1));
            case "cursor" -> {
                double[] cx = new double[1], cy = new double[1];
                GLFW.glfwGetCursorPos(window, cx, cy);
                print("[cursor] " + Math.round(cx[0]) + " " + Math.round(cy[0]));
            }
            case "click" -> {
                moveMouse(num(a, 0), num(a, 1));
                class_11909 click = new class_11909(num(a, 0), num(a, 1), a.size() > 2 ? button(a.get(2)) : 0);
                screen().mouseClicked(click, false);
                if (client.field_1755 != null) client.field_1755.mouseReleased(click);
            }
            case "drag" -> {
                int button = a.size() > 4 ? button(a.get(4)) : 0;
                double x1 = num(a, 0), y1 = num(a, 1), x2 = num(a, 2), y2 = num(a, 3);
                moveMouse(x1, y1);
                screen().mouseClicked(new class_11909(x1, y1, button), false);
                for (int i = 1; i <= 4; i++) {
                    double px = x1 + (x2 - x1) * (i - 1) / 4, py = y1 + (y2 - y1) * (i - 1) / 4;
                    double nx = x1 + (x2 - x1) * i / 4, ny = y1 + (y2 - y1) * i / 4;
                    moveMouse(nx, ny);
                    screen().mouseDragged(new class_11909(nx, ny, button), nx - px, ny - py);
                }
                screen().mouseReleased(new class_11909(x2, y2, button));
            }
            case "scroll" -> {
                moveMouse(num(a, 0), num(a, 1));
                screen().mouseScrolled(num(a, 0), num(a, 1), 0, num(a, 2));
            }
            case "key" -> key(a.get(0), a.size() < 2 || a.get(1).equals("down"));
            case "type" -> {
                for (char c : rest(a, 0).toCharArray()) screen().charTyped(c, 0);
            }
            case "use" -> client.interactionManager.interactItem(player, class_1268.field_5808);
            case "attack" -> {
                if (a.size() == 1) client.interactionManager.attackEntity(player, entity(a.get(0)));
                else client.interactionManager.attackBlock(a.isEmpty() ? new class_2338(player.method_24515().method_10263(),
                        player.method_24515().method_10264() - 1, player.method_24515().method_10260()) : pos(a, 0), class_2350.UP);
            }
            case "useblock" -> client.interactionManager.interactBlock(player, class_1268.field_5808, new class_3965(pos(a, 0), class_2350.UP));
            case "sound" -> client.soundManager.play(new class_1113(class_2960.method_12829(a.get(0)),
                    a.size() > 1 ? Float.parseFloat(a.get(1)) : 1f, a.size() > 2 ? Float.parseFloat(a.get(2)) : 1f));
            case "spawn" -> {
                int id = Integer.parseInt(a.get(0));
                class_1297 entity = switch (a.get(1)) {
                    case "bat" -> new class_1420(id);
                    case "armorstand" -> new class_1531(id);
                    case "player" -> new class_1657(id, a.get(2), UUID.fromString(a.get(3)));
                    default -> throw new IllegalArgumentException("spawn <id> bat|armorstand|player <name> <uuid> <x> <y> <z> [riding <id>]");
                };
                int at = a.get(1).equals("player") ? 4 : 2;
                entity.x = num(a, at);
                entity.y = num(a, at + 1);
                entity.z = num(a, at + 2);
                if (a.size() > at + 4 && a.get(at + 3).equals("riding")) entity.vehicle = entity(a.get(at + 4));
                client.field_1687.addEntity(entity);
            }
            case "status" -> network.onEntityStatus(new class_2663(Integer.parseInt(a.get(0)), Byte.parseByte(a.get(1))));
            case "remove" -> client.field_1687.removeEntity(Integer.parseInt(a.get(0)),
                    a.get(1).equals("killed") ? class_1297.class_5529.field_26998 : class_1297.class_5529.DISCARDED);
            case "pos", "tp" -> {
                player.x = num(a, 0);
                player.y = num(a, 1);
                player.z = num(a, 2);
            }
            case "block", "setblock" -> client.field_1687.setBlockState(pos(a, 0), class_2246.get(a.get(3)).method_9564());
            case "tab" -> network.playerList.add(new class_640(class_2561.method_43470(rest(a, 0))));
            case "tabheader" -> client.field_1705.method_1750().setHeader(class_2561.method_43470(rest(a, 0)));
            case "tabfooter" -> client.field_1705.method_1750().setFooter(class_2561.method_43470(rest(a, 0)));
            case "tabclear" -> {
                network.playerList.clear();
                client.field_1705.method_1750().setHeader(null);
                client.field_1705.method_1750().setFooter(null);
            }
            case "join" -> ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(network, null, client);
            case "leave" -> ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(network, client);
            case "exit" -> close();
            default -> print("[error] unknown line: " + command);
        }
    }

    public void close() {
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    /** The cursor moves on the real window too, so the mod reads the same place from GLFW. */
    private void moveMouse(double x, double y) {
        settle();
        GLFW.glfwSetCursorPos(window, x * SCALE, y * SCALE);
        settle();
        client.mouseX = x;
        client.mouseY = y;
        if (client.field_1755 != null) client.field_1755.mouseMoved(x, y);
    }

    /** Handles the X events already sent (e.g. the cursor centred by a screen change): reading the cursor waits for them. */
    private void settle() {
        GLFW.glfwGetCursorPos(window, new double[1], new double[1]);
        GLFW.glfwPollEvents();
    }

    /**
     * item <slot> <item id> [count] [name|-] [custom-data json|-] [lore lines...]. With a container or inventory
     * screen open the slot is the screen's slot number, else the player's inventory index (0-8 the hotbar).
     */
    private void setItem(List<String> a) {
        class_1799 stack = new class_1799(class_1792.get(a.get(1)), a.size() > 2 ? Integer.parseInt(a.get(2)) : 1);
        if (a.size() > 3 && !a.get(3).equals("-")) stack.method_57379(class_9334.CUSTOM_NAME, class_2561.method_43470(a.get(3)));
        if (a.size() > 4 && !a.get(4).equals("-")) {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456((class_2487) nbt(JsonParser.parseString(a.get(4)))));
        }
        if (a.size() > 5) {
            List<class_2561> lore = new ArrayList<>();
            for (String l : a.subList(5, a.size())) lore.add(class_2561.method_43470(l));
            stack.method_57379(class_9334.field_49632, new class_9290(lore));
        }
        int slot = Integer.parseInt(a.get(0));
        if (client.field_1755 instanceof class_465<?> screen) screen.method_17577().field_7761.get(slot).setStack(stack);
        else client.field_1724.method_31548().setStack(slot, stack);
    }

    private static class_2520 nbt(JsonElement json) {
        if (json.isJsonObject()) {
            class_2487 compound = new class_2487();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) compound.method_10566(e.getKey(), nbt(e.getValue()));
            return compound;
        }
        if (json.isJsonArray()) {
            class_2499 list = new class_2499();
            for (JsonElement e : json.getAsJsonArray()) list.add(nbt(e));
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return new class_2481((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return new class_2519(p.getAsString());
        double d = p.getAsDouble();
        if (d != Math.rint(d) || p.getAsString().contains(".")) return new class_2489(d);
        long l = p.getAsLong();
        return l == (int) l ? new class_2497((int) l) : new class_2503(l);
    }

    /** Points at a slot of the open container screen and prints its tooltip. */
    private void hover(int slotId) {
        if (!(client.field_1755 instanceof class_465<?> screen)) throw new IllegalStateException("no container screen is open");
        class_1735 slot = screen.method_17577().field_7761.get(slotId);
        int[] at = screen.slotCenter(slot);
        moveMouse(at[0], at[1]);
        StringBuilder sb = new StringBuilder("[tooltip]");
        for (class_2561 l : class_437.getTooltipFromItem(client, slot.method_7677())) sb.append(sb.length() > 9 ? " | " : " ").append(l.getString());
        print(sb.toString());
    }

    /** key <name> down|up: the key (or mouse button) is pressed on the X display by xdotool, then read back from GLFW. */
    private void key(String name, boolean down) throws Exception {
        String n = name.toLowerCase();
        int mouse = switch (n) {
            case "mouseleft", "mouse0" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "mouseright", "mouse1" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case "mousemiddle", "mouse2" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            case "mouse3" -> GLFW.GLFW_MOUSE_BUTTON_4;
            case "mouse4" -> GLFW.GLFW_MOUSE_BUTTON_5;
            default -> -1;
        };
        int glfwKey = mouse >= 0 ? -1 : glfwKey(n);
        String xKey = mouse >= 0 ? String.valueOf(new int[]{1, 3, 2, 8, 9}[mouse]) : xKeysym(n);
        GLFW.glfwFocusWindow(window);
        GLFW.glfwPollEvents();
        String xid = Long.toString(GLFWNativeX11.glfwGetX11Window(window));
        exec("xdotool", "windowfocus", "--sync", xid);
        exec("xdotool", (mouse >= 0 ? "mouse" : "key") + (down ? "down" : "up"), xKey);
        int want = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        long until = System.currentTimeMillis() + 1000;
        do {
            GLFW.glfwPollEvents();
            int state = mouse >= 0 ? GLFW.glfwGetMouseButton(window, mouse) : GLFW.glfwGetKey(window, glfwKey);
            if (state == want) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < until);
        print("[error] the window did not see " + name + (down ? " down" : " up"));
    }

    private static final Map<String, Object[]> NAMED_KEYS = Map.ofEntries(
            Map.entry("shift_l", new Object[]{GLFW.GLFW_KEY_LEFT_SHIFT, "Shift_L"}),
            Map.entry("shift_r", new Object[]{GLFW.GLFW_KEY_RIGHT_SHIFT, "Shift_R"}),
            Map.entry("control_l", new Object[]{GLFW.GLFW_KEY_LEFT_CONTROL, "Control_L"}),
            Map.entry("alt_l", new Object[]{GLFW.GLFW_KEY_LEFT_ALT, "Alt_L"}),
            Map.entry("alt_r", new Object[]{GLFW.GLFW_KEY_RIGHT_ALT, "Alt_R"}),
            Map.entry("return", new Object[]{GLFW.GLFW_KEY_ENTER, "Return"}),
            Map.entry("shift", new Object[]{GLFW.GLFW_KEY_LEFT_SHIFT, "Shift_L"}),
            Map.entry("lshift", new Object[]{GLFW.GLFW_KEY_LEFT_SHIFT, "Shift_L"}),
            Map.entry("rshift", new Object[]{GLFW.GLFW_KEY_RIGHT_SHIFT, "Shift_R"}),
            Map.entry("ctrl", new Object[]{GLFW.GLFW_KEY_LEFT_CONTROL, "Control_L"}),
            Map.entry("lctrl", new Object[]{GLFW.GLFW_KEY_LEFT_CONTROL, "Control_L"}),
            Map.entry("rctrl", new Object[]{GLFW.GLFW_KEY_RIGHT_CONTROL, "Control_R"}),
            Map.entry("alt", new Object[]{GLFW.GLFW_KEY_LEFT_ALT, "Alt_L"}),
            Map.entry("lalt", new Object[]{GLFW.GLFW_KEY_LEFT_ALT, "Alt_L"}),
            Map.entry("ralt", new Object[]{GLFW.GLFW_KEY_RIGHT_ALT, "Alt_R"}),
            Map.entry("enter", new Object[]{GLFW.GLFW_KEY_ENTER, "Return"}),
            Map.entry("escape", new Object[]{GLFW.GLFW_KEY_ESCAPE, "Escape"}),
            Map.entry("space", new Object[]{GLFW.GLFW_KEY_SPACE, "space"}),
            Map.entry("tab", new Object[]{GLFW.GLFW_KEY_TAB, "Tab"}),
            Map.entry("backspace", new Object[]{GLFW.GLFW_KEY_BACKSPACE, "BackSpace"}),
            Map.entry("up", new Object[]{GLFW.GLFW_KEY_UP, "Up"}),
            Map.entry("down", new Object[]{GLFW.GLFW_KEY_DOWN, "Down"}),
            Map.entry("left", new Object[]{GLFW.GLFW_KEY_LEFT, "Left"}),
            Map.entry("right", new Object[]{GLFW.GLFW_KEY_RIGHT, "Right"}));

    private static int glfwKey(String n) {
        if (NAMED_KEYS.containsKey(n)) return (int) NAMED_KEYS.get(n)[0];
        if (n.length() == 1 && n.charAt(0) >= 'a' && n.charAt(0) <= 'z') return GLFW.GLFW_KEY_A + n.charAt(0) - 'a';
        if (n.length() == 1 && Character.isDigit(n.charAt(0))) return GLFW.GLFW_KEY_0 + n.charAt(0) - '0';
        if (n.matches("f([1-9]|1[0-2])")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(n.substring(1)) - 1;
        throw new IllegalArgumentException("Unknown key " + n);
    }

    private static String xKeysym(String n) {
        glfwKey(n);
        if (NAMED_KEYS.containsKey(n)) return (String) NAMED_KEYS.get(n)[1];
        return n.startsWith("f") && n.length() > 1 ? n.toUpperCase() : n;
    }

    private static void exec(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + " failed: " + output);
    }

    private static int button(String b) {
        return switch (b) {
            case "left" -> 0;
            case "right" -> 1;
            case "middle" -> 2;
            default -> Integer.parseInt(b);
        };
    }

    private class_1297 entity(String id) {
        class_1297 e = client.field_1687.method_8469(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    private static double num(List<String> a, int i) {
        return Double.parseDouble(a.get(i));
    }

    private static class_2338 pos(List<String> a, int i) {
        return new class_2338(Integer.parseInt(a.get(i)), Integer.parseInt(a.get(i + 1)), Integer.parseInt(a.get(i + 2)));
    }

    /** The typed text after the first word and the next `from` words, as typed (quotes kept). */
    private String rest(List<String> a, int from) {
        String text = line;
        for (int i = 0; i <= from; i++) text = text.substring(Math.min(text.length(), text.indexOf(' ') < 0 ? text.length() : text.indexOf(' ') + 1)).stripLeading();
        return text;
    }

    /** Words split by spaces; "double quotes" (\" inside) and {json} each make one word. */
    static List<String> tokenize(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) i++;
                    sb.append(line.charAt(i));
                }
                words.add(sb.toString());
                i++;
            } else if (c == '{') {
                int depth = 0, start = i;
                boolean quoted = false;
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    if (d == '\\' && quoted) i++;
                    else if (d == '"') quoted = !quoted;
                    else if (!quoted && d == '{') depth++;
                    else if (!quoted && d == '}' && --depth == 0) break;
                }
                words.add(line.substring(start, Math.min(++i, line.length())));
            } else {
                int end = line.indexOf(' ', i);
                if (end < 0) end = line.length();
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }

    /** For the CLI: output is echoed to stdout as it is drained. */
    static void echoToConsole() {
        console = true;
    }
}
