/*
 * Rewrites incoming potion "BUFF!" chat messages into a short "Potion Effect!" line, but only
 * while CompactPotionMessageModule is enabled. compact first rebuilds the message as a §-coded
 * string from each styled segment's colour and decorations, and tries the legacy patterns against
 * it. If none match, it tries the clean patterns against the plain text. toCompactMessage then
 * builds the replacement from the named effectName and optional playerName groups. Messages that
 * match nothing are returned unchanged.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5251;

import ellalin.xenaddons.features.ModuleManager;

@Environment(EnvType.CLIENT)
public final class CompactPotionMessageProcessor {
    private static final String EFFECTS_SUFFIX = " Press TAB or type /effects to view your active effects!";
    /**
     * Matched against toLegacyString output, so effectName keeps its § codes; the lazy +? followed
     * by (?:§r)*(?:§f)* leaves trailing resets out of the captured name.
     */
    private static final Pattern[] LEGACY_PATTERNS = new Pattern[]{
        Pattern.compile(".*BUFF! .*You were splashed by (?<playerName>.*) .*with (?<effectName>.+?)(?:§r)*(?:§f)*!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile(".*BUFF! .*You have gained (?<effectName>.+?)(?:§r)*(?:§f)*!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile(".*BUFF! .*You splashed yourself with (?<effectName>.+?)(?:§r)*(?:§f)*!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile(".*BUFF! .*You have gained (?<effectName>§2Poisoned Candy I)(?:§r)*(?:§f)*!$"),
        Pattern.compile(".*BUFF! .*You splashed yourself with (?<effectName>§2Poisoned Candy I)(?:§r)*(?:§f)*!$"),
        Pattern.compile(".*BUFF! .*You were splashed by (?<playerName>.*) .*with (?<effectName>§2Poisoned Candy I)(?:§r)*(?:§f)*!$")
    };
    /**
     * Fallback for plain getString() text, tried only after every legacy pattern fails; its effect
     * names carry no formatting, so toCompactMessage adds §f.
     */
    private static final Pattern[] CLEAN_PATTERNS = new Pattern[]{
        Pattern.compile("^BUFF! You were splashed by (?<playerName>.*) with (?<effectName>.*)!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile("^BUFF! You have gained (?<effectName>.*)!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile("^BUFF! You splashed yourself with (?<effectName>.*)!" + Pattern.quote(EFFECTS_SUFFIX) + "$"),
        Pattern.compile("^BUFF! You have gained (?<effectName>Poisoned Candy I)!$"),
        Pattern.compile("^BUFF! You splashed yourself with (?<effectName>Poisoned Candy I)!$"),
        Pattern.compile("^BUFF! You were splashed by (?<playerName>.*) with (?<effectName>Poisoned Candy I)!$")
    };
    /**
     * Exact 24-bit RGB values mapped to single-character legacy codes; any other colour is written
     * in the longer form built by toLegacyHex.
     */
    private static final Map<Integer, Character> LEGACY_COLOR_CODES = Map.ofEntries(
        Map.entry(0x000000, '0'),
        Map.entry(0x0000AA, '1'),
        Map.entry(0x00AA00, '2'),
        Map.entry(0x00AAAA, '3'),
        Map.entry(0xAA0000, '4'),
        Map.entry(0xAA00AA, '5'),
        Map.entry(0xFFAA00, '6'),
        Map.entry(0xAAAAAA, '7'),
        Map.entry(0x555555, '8'),
        Map.entry(0x5555FF, '9'),
        Map.entry(0x55FF55, 'a'),
        Map.entry(0x55FFFF, 'b'),
        Map.entry(0xFF5555, 'c'),
        Map.entry(0xFF55FF, 'd'),
        Map.entry(0xFFFF55, 'e'),
        Map.entry(0xFFFFFF, 'f')
    );

    private CompactPotionMessageProcessor() {
    }

    /**
     * The legacy patterns are tried first so a formatted effect name wins over the plain one;
     * within each array the first matching pattern decides.
     */
    public static class_2561 compact(class_2561 original) {
        if (original == null || !isEnabled()) {
            return original;
        }
        String legacy = toLegacyString(original);
        for (Pattern pattern : LEGACY_PATTERNS) {
            Matcher matcher = pattern.matcher(legacy);
            if (matcher.matches()) {
                return toCompactMessage(matcher, true);
            }
        }
        String clean = original.getString();
        for (Pattern pattern : CLEAN_PATTERNS) {
            Matcher matcher = pattern.matcher(clean);
            if (matcher.matches()) {
                return toCompactMessage(matcher, false);
            }
        }
        return original;
    }

    private static class_2561 toCompactMessage(Matcher matcher, boolean preserveEffectFormatting) {
        String effectName = matcher.group("effectName");
        String playerName = null;
        // Matcher.group(String) throws IllegalArgumentException for a group name the pattern
        // lacks, which leaves playerName null for the gained and self-splash patterns.
        try {
            playerName = matcher.group("playerName");
        } catch (IllegalArgumentException ignored) {
            // pattern has no playerName group
        }
        effectName = sanitizeEffect(effectName);
        String effectPart = preserveEffectFormatting ? effectName : "§f" + effectName;
        // A missing or blank player drops the suffix; e.g. clean "BUFF! You have gained Speed I!"
        // plus the suffix yields "§a§lPotion Effect! §r§fSpeed I".
        String byPlayer = playerName == null || playerName.isBlank() ? "" : " §aby " + playerName.trim();
        return class_2561.method_30163("§a§lPotion Effect! §r" + effectPart + byPlayer);
    }

    /**
     * Strips leading lowercase §r runs and trailing §r/§f runs in either case, e.g.
     * "§r§r§6Speed§r§F" becomes "§6Speed"; null becomes "".
     */
    private static String sanitizeEffect(String effectName) {
        if (effectName == null) {
            return "";
        }
        String out = effectName;
        while (out.startsWith("§r")) {
            out = out.substring(2);
        }
        out = out.replaceAll("(?i)(?:§r|§f)+$", "");
        return out;
    }

    private static String toLegacyString(class_2561 text) {
        StringBuilder out = new StringBuilder();
        // Empty segments are skipped so they add no dangling prefix.
        text.method_27658((style, string) -> {
            if (!string.isEmpty()) {
                out.append(styleToLegacyPrefix(style));
                out.append(string);
            }
            return Optional.empty();
        }, class_2583.field_24360);
        return out.toString();
    }

    /**
     * A segment with neither a colour nor a decoration gets no prefix at all, so it carries on
     * with the codes written before it.
     */
    private static String styleToLegacyPrefix(class_2583 style) {
        if (style == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        class_5251 color = style.method_10973();
        boolean hasDecoration = Boolean.TRUE.equals(style.method_10984())
            || Boolean.TRUE.equals(style.method_10966())
            || Boolean.TRUE.equals(style.method_10965())
            || Boolean.TRUE.equals(style.method_10986())
            || Boolean.TRUE.equals(style.method_10987());
        if (color != null || hasDecoration) {
            // Resets earlier formatting before the new colour and decorations are applied, so a
            // previous bold or colour does not leak into this segment.
            out.append("§r");
        }
        if (color != null) {
            // Masks off any bits above 24 so the value can be looked up in LEGACY_COLOR_CODES.
            int rgb = color.method_27716() & 0xFFFFFF;
            Character code = LEGACY_COLOR_CODES.get(rgb);
            if (code != null) {
                out.append('§').append(code);
            } else {
                out.append(toLegacyHex(rgb));
            }
        }
        // Decorations follow the colour in a fixed order, each written as '§' plus the code char
        // from class_124.
        if (Boolean.TRUE.equals(style.method_10984())) {
            out.append('§').append(class_124.field_1067.method_36145());
        }
        if (Boolean.TRUE.equals(style.method_10966())) {
            out.append('§').append(class_124.field_1056.method_36145());
        }
        if (Boolean.TRUE.equals(style.method_10965())) {
            out.append('§').append(class_124.field_1073.method_36145());
        }
        if (Boolean.TRUE.equals(style.method_10986())) {
            out.append('§').append(class_124.field_1055.method_36145());
        }
        if (Boolean.TRUE.equals(style.method_10987())) {
            out.append('§').append(class_124.field_1051.method_36145());
        }
        return out.toString();
    }

    /**
     * Six uppercase hex digits, each lowercased and prefixed by §, e.g. 0x12AB34 becomes
     * "§x§1§2§a§b§3§4".
     */
    private static String toLegacyHex(int rgb) {
        String hex = String.format("%06X", rgb);
        StringBuilder out = new StringBuilder("§x");
        for (int i = 0; i < hex.length(); i++) {
            out.append('§').append(Character.toLowerCase(hex.charAt(i)));
        }
        return out.toString();
    }

    private static boolean isEnabled() {
        CompactPotionMessageModule module = ModuleManager.getModule(CompactPotionMessageModule.class);
        // A module that is not registered counts as disabled.
        return module != null && module.isEnabled();
    }
}
