/*
 * Intercepts mouse clicks on the class_408 screen before its own handler and ties them to a chat
 * message: the click goes through AccessorChatHud into chat-line coordinates, the visible line
 * under it is found, and resolveClickedMessage maps that line to a full message. A left click may
 * then send a command and consume the click; a right click with CopyChatModule enabled copies the
 * message, re-encoding styles as § codes when Alt is held.
 */
package ellalin.xenaddons.mixin.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ellalin.xenaddons.config.VisualWordsChatStore;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.features.impl.misc.CopyChatModule;
import ellalin.xenaddons.utils.ChatUtils;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class MixinChatScreenCopyChat {
    /**
     * Matches § or & plus one code character (0-9, a-f, k-o or r, either case), so stripping
     * removes both: "§aHi &lthere" becomes "Hi there".
     */
    private static final Pattern LEGACY_COLOR_CODE = Pattern.compile("(?i)[§&][0-9A-FK-OR]");
    /**
     * Applied to the stripped, trimmed full message; the whole text must match, and group 1
     * captures a name of 1 to 16 word characters.
     */
    private static final Pattern XEN_KICK_PROMPT = Pattern.compile("^\\[XenAddons] Press to kick (\\w{1,16})$");
    /**
     * Only these three commands with exactly one word argument of at most 16 word characters
     * qualify; any extra argument fails matches().
     */
    private static final Pattern DIRECT_COMMAND_PATTERN = Pattern.compile("^/(p kick|block add|pv)\\s+\\w{1,16}$");
    /**
     * Looked up by exact 24-bit RGB; a color missing here gets no color code.
     */
    private static final Map<Integer, Character> LEGACY_COLOR_BY_RGB = new HashMap<>();

    static {
        LEGACY_COLOR_BY_RGB.put(0x000000, '0');
        LEGACY_COLOR_BY_RGB.put(0x0000AA, '1');
        LEGACY_COLOR_BY_RGB.put(0x00AA00, '2');
        LEGACY_COLOR_BY_RGB.put(0x00AAAA, '3');
        LEGACY_COLOR_BY_RGB.put(0xAA0000, '4');
        LEGACY_COLOR_BY_RGB.put(0xAA00AA, '5');
        LEGACY_COLOR_BY_RGB.put(0xFFAA00, '6');
        LEGACY_COLOR_BY_RGB.put(0xAAAAAA, '7');
        LEGACY_COLOR_BY_RGB.put(0x555555, '8');
        LEGACY_COLOR_BY_RGB.put(0x5555FF, '9');
        LEGACY_COLOR_BY_RGB.put(0x55FF55, 'a');
        LEGACY_COLOR_BY_RGB.put(0x55FFFF, 'b');
        LEGACY_COLOR_BY_RGB.put(0xFF5555, 'c');
        LEGACY_COLOR_BY_RGB.put(0xFF55FF, 'd');
        LEGACY_COLOR_BY_RGB.put(0xFFFF55, 'e');
        LEGACY_COLOR_BY_RGB.put(0xFFFFFF, 'f');
    }

    /**
     * HEAD plus cancellable lets setReturnValue(true) end the click before the screen's own
     * handling; every plain return falls through to it.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void xenaddons$copyChatOnRightClick(class_11909 click, boolean doubled,
                                                CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1705 == null) {
            return;
        }
        class_338 chatHud = mc.field_1705.method_1743();
        AccessorChatHud accessor = (AccessorChatHud) chatHud;
        double x = accessor.xenaddons$toChatLineX(click.comp_4798());
        double y = accessor.xenaddons$toChatLineY(click.comp_4799());
        // Both coordinates are converted first because the line lookup takes chat-line
        // coordinates; a negative index means no line was hit.
        int lineIndex = accessor.xenaddons$getMessageLineIndex(x, y);
        if (lineIndex < 0) {
            return;
        }
        List<class_303.class_7590> visibleLines = accessor.xenaddons$getVisibleMessages();
        if (lineIndex >= visibleLines.size()) {
            return;
        }
        class_303.class_7590 visibleLine = visibleLines.get(lineIndex);
        if (visibleLine == null) {
            return;
        }
        // The visible line is mapped back to an entry of the messages list; with no match or null
        // content the click is left alone.
        class_303 line = resolveClickedMessage(accessor.xenaddons$getMessages(), visibleLine);
        if (line == null || line.comp_893() == null) {
            return;
        }

        // Button 0 branch; it needs a player and its field_3944 because both actions send through
        // method_45730, always without a leading slash.
        if (click.method_74245() == 0 && mc.field_1724 != null && mc.field_1724.field_3944 != null) {
            class_2583 clickedStyle = chatHud.method_1816(x, y);
            class_2558 clickEvent = clickedStyle == null ? null : clickedStyle.method_10970();
            // A run-command click event whose command matches DIRECT_COMMAND_PATTERN is sent and
            // the click consumed; the pattern demands a leading slash, so "/pv Steve" always
            // becomes "pv Steve".
            if (clickEvent instanceof class_2558.class_10609 runCommand) {
                String cmd = runCommand.comp_3506();
                if (cmd != null && DIRECT_COMMAND_PATTERN.matcher(cmd).matches()) {
                    String toSend = cmd.startsWith("/") ? cmd.substring(1) : cmd;
                    mc.field_1724.field_3944.method_45730(toSend);
                    cir.setReturnValue(true);
                    return;
                }
            }

            // Otherwise the whole message is checked: "[XenAddons] Press to kick Steve" sends "p
            // kick Steve". A left click matching neither returns at the button check below.
            String plain = stripCodes(line.comp_893().getString()).trim();
            Matcher kickMatcher = XEN_KICK_PROMPT.matcher(plain);
            if (kickMatcher.matches()) {
                String target = kickMatcher.group(1);
                mc.field_1724.field_3944.method_45730("p kick " + target);
                cir.setReturnValue(true);
                return;
            }
        }

        if (click.method_74245() != 1) {
            return;
        }
        CopyChatModule module = ModuleManager.getModule(CopyChatModule.class);
        if (module == null || !module.isEnabled()) {
            return;
        }
        // When the store returns a text for this message it is copied instead of the displayed
        // content; formatted copies rebuild § codes from styles, plain ones strip embedded codes,
        // and a blank result copies nothing.
        class_2561 original = VisualWordsChatStore.getOriginalOrNull(line.comp_893());
        class_2561 source = original != null ? original : line.comp_893();
        boolean formattedCopy = isAltOrOptionDown(mc);
        String copied = formattedCopy
                ? toLegacyFormatted(source)
                : LEGACY_COLOR_CODE.matcher(source.getString()).replaceAll("");
        if (copied.isBlank()) {
            return;
        }
        mc.field_1774.method_1455(copied);
        ChatUtils.success(formattedCopy ? "Copied formatted message to clipboard" : "Copied message to clipboard");
    }

    /**
     * Matches messages to the visible line by comparing each comp_892 with the line's comp_895,
     * skipping null or blank content. With several matches the first whose stripped text contains
     * the line's stripped, non-blank text wins, else the first match: for "hello world" and "bye"
     * with line "world", "hello world" is returned. A null or empty list, or no match, gives null.
     */
    private class_303 resolveClickedMessage(List<class_303> allMessages,
                                            class_303.class_7590 visibleLine) {
        if (allMessages == null || allMessages.isEmpty()) {
            return null;
        }
        int addedTime = visibleLine.comp_895();
        List<class_303> matches = new ArrayList<>();
        for (class_303 msg : allMessages) {
            if (msg == null || msg.comp_893() == null) {
                continue;
            }
            if (msg.comp_892() == addedTime && !msg.comp_893().getString().isBlank()) {
                matches.add(msg);
            }
        }
        if (matches.isEmpty()) {
            return null;
        }
        if (matches.size() == 1) {
            return matches.get(0);
        }

        // Several messages share the tick; prefer the one containing the clicked line's text
        String visibleText = stripCodes(orderedTextToString(visibleLine.comp_896()));
        for (class_303 candidate : matches) {
            String candidateText = stripCodes(candidate.comp_893().getString());
            if (!visibleText.isBlank() && candidateText.contains(visibleText)) {
                return candidate;
            }
        }
        return matches.get(0);
    }

    private String orderedTextToString(class_5481 text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    private String stripCodes(String input) {
        if (input == null) {
            return "";
        }
        return LEGACY_COLOR_CODE.matcher(input).replaceAll("");
    }

    /**
     * Polls GLFW for either Alt key on the window handle at click time; with no window it reports
     * false, selecting the plain copy.
     */
    private boolean isAltOrOptionDown(class_310 mc) {
        if (mc == null || mc.method_22683() == null) {
            return false;
        }
        long handle = mc.method_22683().method_4490();
        return GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
    }

    /**
     * Emits a prefix only when a code point's style differs from the previous one, so each
     * same-style run gets one prefix: "Hi" in style A then "!" in style B gives prefixA + "Hi" +
     * prefixB + "!". The one-element array exists because a lambda cannot reassign a local.
     */
    private String toLegacyFormatted(class_2561 text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        class_2583[] lastStyle = new class_2583[1];
        text.method_30937().accept((index, style, codePoint) -> {
            if (!style.equals(lastStyle[0])) {
                sb.append(styleToLegacyPrefix(style));
                lastStyle[0] = style;
            }
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    /**
     * Every prefix starts with §r so each run resets the previous one, then adds a color code if
     * the RGB masked to 24 bits is in the table, then k, l, m, n, o for each flag set; a color
     * like 0x123456 with no flags yields "§r".
     */
    private String styleToLegacyPrefix(class_2583 style) {
        if (style == null) {
            return "§r";
        }
        StringBuilder sb = new StringBuilder("§r");
        if (style.method_10973() != null) {
            Integer rgb = style.method_10973().method_27716();
            if (rgb != null) {
                Character code = LEGACY_COLOR_BY_RGB.get(rgb & 0xFFFFFF);
                if (code != null) {
                    sb.append('§').append(code);
                }
            }
        }
        if (Boolean.TRUE.equals(style.method_10987())) {
            sb.append("§k");
        }
        if (Boolean.TRUE.equals(style.method_10984())) {
            sb.append("§l");
        }
        if (Boolean.TRUE.equals(style.method_10986())) {
            sb.append("§m");
        }
        if (Boolean.TRUE.equals(style.method_10965())) {
            sb.append("§n");
        }
        if (Boolean.TRUE.equals(style.method_10966())) {
            sb.append("§o");
        }
        return sb.toString();
    }
}
