/*
 * Replaces the class_2680 argument of class_761's renderFluid before its body runs, so the rest of
 * that method works with the substituted state while LavaReplacementModule reports itself active.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import ellalin.xenaddons.features.impl.misc.LavaReplacementModule;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class MixinWorldRendererLavaReplacement {
    /**
     * Lava is drawn with water's state while the module is active.
     */
    @ModifyVariable(method = "renderFluid", at = @At("HEAD"), argsOnly = true)
    private class_2680 xenaddons$lavaReplacement$renderFluid(class_2680 state) {
        // Checked on every call, so toggling the module takes effect at the next renderFluid call;
        // any other state, or an inactive module, passes through unchanged.
        if (LavaReplacementModule.isActive() && state.method_26204() == class_2246.field_10164) {
            return class_2246.field_10382.method_9564();
        }
        return state;
    }
}
