/*
 * At the head of class_638's removeEntity, only for removal reason field_26998, looks the entity
 * up by id and passes a class_1420 to BatDeathAlertModule.onBatDeath; HEAD means the lookup runs
 * before the method's own body.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1420;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.dungeons.BatDeathAlertModule;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public class MixinClientWorldBatDeathAlert {
    @Inject(method = "removeEntity", at = @At("HEAD"))
    private void xenaddons$batDeathAlert$onRemoveEntity(int entityId, class_1297.class_5529 removalReason, CallbackInfo ci) {
        if (removalReason != class_1297.class_5529.field_26998) {
            return;
        }
        // The cast goes through Object because the mixin class is not declared a subtype of
        // class_638.
        class_638 world = (class_638) (Object) this;
        class_1297 entity = world.method_8469(entityId);
        if (entity instanceof class_1420 bat) {
            BatDeathAlertModule.onBatDeath(bat);
        }
    }
}
