/*
 * Adds a per-player scale on top of class_1007's own scale step. At its TAIL, the x, y and z
 * stored in CustomPlayerScaleManager for the player's method_5667() key are passed to
 * matrices.method_22905.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1007;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.config.CustomPlayerScaleManager;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.features.impl.misc.CustomSizeModule;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class MixinPlayerEntityRendererCustomSize {
    @Inject(method = "scale", at = @At("TAIL"))
    private void xenaddons$customSize$scale(class_1657 player, class_4587 matrices, CallbackInfo ci) {
        CustomSizeModule module = ModuleManager.getModule(CustomSizeModule.class);
        // The module is looked up on each call, so enabling or disabling it applies from the next
        // call; a missing or disabled module leaves the scale as the method set it.
        if (module == null || !module.isEnabled()) return;
        CustomPlayerScaleManager.PlayerScale scale = CustomPlayerScaleManager.get(player.method_5667());
        // Players with no stored entry are left unchanged.
        if (scale != null) {
            matrices.method_22905(scale.x(), scale.y(), scale.z());
        }
    }
}
