/*
 * After renderHotbarItem has drawn a hotbar item, draws its cooldown overlay, forwarding the same
 * context, stack and x, y unchanged.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.misc.CooldownItemsTracker;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class MixinInGameHudCooldownItems {
    @Inject(method = "renderHotbarItem", at = @At("TAIL"))
    private void xenaddons$cooldownItems$renderHotbarItem(class_332 context, int x, int y, class_1799 stack, CallbackInfo ci) {
        CooldownItemsTracker.renderHotbarItem(context, stack, x, y);
    }
}
