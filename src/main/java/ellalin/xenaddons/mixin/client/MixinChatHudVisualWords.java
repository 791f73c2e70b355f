/*
 * Swaps each message argument of class_338's method_1812 at the method's head, so the rest of the
 * method sees only the rewritten text. VisualWordsChatStore then maps the shown text back to the
 * message that came in.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import ellalin.xenaddons.config.GoatedPlayersManager;
import ellalin.xenaddons.config.VisualWordsChatStore;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class MixinChatHudVisualWords {
    /**
     * Each added line is shown with visual words applied; the original is kept so copying returns
     * it.
     */
    @ModifyVariable(method = "method_1812", at = @At("HEAD"), argsOnly = true)
    private class_2561 xenaddons$applyVisualWords(class_2561 message) {
        class_2561 replaced = GoatedPlayersManager.applyVisualWordsForTooltip(message);
        // Compared by reference, so only a different returned instance is stored.
        if (replaced != message) {
            VisualWordsChatStore.put(replaced, message);
        }
        return replaced;
    }
}
