/*
 * After class_408's init, installs a formatter on its field_2382 widget that runs the text through
 * GoatedPlayersManager.applyVisualWords and normalizeLegacyCodes, then renders § codes in the
 * result as styles. The render hooks call VisualWordsRenderState.pushChatRender at HEAD and
 * popChatRender at TAIL, pairing them around the screen's render.
 */
package ellalin.xenaddons.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.config.GoatedPlayersManager;
import ellalin.xenaddons.config.VisualWordsRenderState;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class MixinChatScreenVisualWords {
    @Shadow
    protected class_342 field_2382;

    @Inject(method = "init", at = @At("TAIL"))
    private void xenaddons$addVisualWordsFormatter(CallbackInfo ci) {
        if (this.field_2382 == null) {
            return;
        }
        this.field_2382.method_73210((text, firstCharacterIndex) -> {
            String replaced = GoatedPlayersManager.normalizeLegacyCodes(GoatedPlayersManager.applyVisualWords(text));
            return toOrderedTextWithLegacyCodes(replaced);
        });
    }

    /**
     * Buffers plain characters and flushes them as one styled part whenever a § code changes the
     * style, then joins the parts; null or empty input gives an empty result, and a § as the last
     * character stays plain text.
     */
    private class_5481 toOrderedTextWithLegacyCodes(String input) {
        if (input == null || input.isEmpty()) {
            return class_5481.method_34905();
        }
        List<class_5481> parts = new ArrayList<>();
        StringBuilder plain = new StringBuilder();
        class_2583 currentStyle = class_2583.field_24360;

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '§' && i + 1 < input.length()) {
                // A hex sequence is tried first: for "§x§f§f§0§0§0§0Hi" the color is 0xFF0000, and
                // i += 13 plus the loop step passes all 14 characters, so "Hi" is one part in that
                // color.
                int rgb = parseLegacyHexColor(input, i);
                if (rgb >= 0) {
                    if (!plain.isEmpty()) {
                        parts.add(class_5481.method_30747(plain.toString(), currentStyle));
                        plain.setLength(0);
                    }
                    currentStyle = class_2583.field_24360.method_36139(rgb);
                    // Skip the rest of the 14-character §x§R§R§G§G§B§B sequence
                    i += 13;
                    continue;
                }
                if (!plain.isEmpty()) {
                    parts.add(class_5481.method_30747(plain.toString(), currentStyle));
                    plain.setLength(0);
                }
                // Otherwise the next character picks a format: r resets to the base style, one
                // where method_543 is true restarts from the base, any other is added to the
                // current style. An unknown code keeps the style, but i++ still drops both
                // characters.
                class_124 fmt = class_124.method_544(input.charAt(i + 1));
                if (fmt != null) {
                    if (fmt == class_124.field_1070) {
                        currentStyle = class_2583.field_24360;
                    } else if (fmt.method_543()) {
                        currentStyle = class_2583.field_24360.method_27706(fmt);
                    } else {
                        currentStyle = currentStyle.method_27706(fmt);
                    }
                }
                i++;
                continue;
            }
            plain.append(c);
        }

        if (!plain.isEmpty()) {
            parts.add(class_5481.method_30747(plain.toString(), currentStyle));
        }
        return class_5481.method_30749(parts);
    }

    /**
     * Returns the color of a 14-character §x sequence at start, reading six §-prefixed hex digits
     * high nibble first, or -1 on any mismatch; valid results never exceed 0xFFFFFF.
     */
    private static int parseLegacyHexColor(String input, int start) {
        if (start < 0 || start + 13 >= input.length() || input.charAt(start) != '§') {
            return -1;
        }
        if (Character.toLowerCase(input.charAt(start + 1)) != 'x') {
            return -1;
        }
        int[] nibble = new int[6];
        for (int i = 0; i < 6; i++) {
            int idx = start + 2 + i * 2;
            if (input.charAt(idx) != '§') {
                return -1;
            }
            int value = Character.digit(input.charAt(idx + 1), 16);
            if (value < 0) {
                return -1;
            }
            nibble[i] = value;
        }
        return (nibble[0] << 20) | (nibble[1] << 16) | (nibble[2] << 12)
                | (nibble[3] << 8) | (nibble[4] << 4) | nibble[5];
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void xenaddons$beginChatScreenRender(class_332 context, int mouseX, int mouseY,
                                                 float deltaTicks, CallbackInfo ci) {
        VisualWordsRenderState.pushChatRender();
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void xenaddons$endChatScreenRender(class_332 context, int mouseX, int mouseY,
                                               float deltaTicks, CallbackInfo ci) {
        VisualWordsRenderState.popChatRender();
    }
}
