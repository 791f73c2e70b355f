/*
 * Hooks the head of class_634's onEntityStatus: for status 3 it resolves the packet's entity in
 * the client world field_1687 and, if it is a class_1420, hands it to
 * BatDeathAlertModule.onBatDeath, which the world removeEntity hook also calls. Null packets,
 * other statuses or no world are ignored, and the packet is never cancelled.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1420;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.dungeons.BatDeathAlertModule;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class MixinClientPlayNetworkHandlerBatDeathAlert {
    @Inject(method = "onEntityStatus", at = @At("HEAD"))
    private void xenaddons$batDeathAlert$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        if (packet == null) {
            return;
        }
        // Status 3 is the entity death status
        if (packet.method_11470() != 3) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }
        class_1297 entity = packet.method_11469(client.field_1687);
        if (entity instanceof class_1420 bat) {
            BatDeathAlertModule.onBatDeath(bat);
        }
    }
}
