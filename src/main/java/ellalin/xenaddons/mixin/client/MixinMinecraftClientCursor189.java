/*
 * Before method_1507 swaps the screen, hands the client to Cursor189Module so it can record state
 * from the screen being left. MixinInventoryScreenCursor189 restores that state on the next init.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.misc.Cursor189Module;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MixinMinecraftClientCursor189 {
    /**
     * Runs before the screen changes, so the inventory being left is still the current screen.
     */
    @Inject(method = "method_1507", at = @At("HEAD"))
    private void xenaddons$cursor189$onSetScreen(class_437 screen, CallbackInfo ci) {
        // Fires on every call, whatever screen is passed.
        Cursor189Module.captureCurrentCursorInInventory((class_310) (Object) this);
    }
}
