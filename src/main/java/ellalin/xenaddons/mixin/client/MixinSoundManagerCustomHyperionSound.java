/*
 * Lets CustomHyperionSoundHandler veto a sound at the head of class_1144's play. A true answer
 * from onPlaySound cancels the call, so play's own code never runs for that sound; false lets it
 * proceed unchanged.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.misc.CustomHyperionSoundHandler;

@Environment(EnvType.CLIENT)
@Mixin(class_1144.class)
public abstract class MixinSoundManagerCustomHyperionSound {
    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void xenaddons$customHyperionSound$play(class_1113 sound, CallbackInfo ci) {
        if (CustomHyperionSoundHandler.onPlaySound(sound)) {
            ci.cancel();
        }
    }
}
