/*
 * After class_490's init finishes, restores remembered state through Cursor189Module.
 * MixinMinecraftClientCursor189 records that state at the head of method_1507, so the capture on
 * leaving precedes the restore on the next init.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.misc.Cursor189Module;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class MixinInventoryScreenCursor189 {
    @Inject(method = "init", at = @At("TAIL"))
    private void xenaddons$cursor189$onInit(CallbackInfo ci) {
        Cursor189Module.applyRememberedOnInventoryInit(class_310.method_1551());
    }
}
