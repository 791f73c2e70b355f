/*
 * Lets certain chat click commands run immediately. It hooks the start of class_437's
 * handleTextClick. When the clicked style carries a class_2558.class_10609 event whose comp_3506
 * text matches one of three command forms, the command is sent through method_45730 and true is
 * returned, so the rest of the handler is skipped. Any other click, or any missing object along
 * the way, falls through to the normal handler.
 */
package ellalin.xenaddons.mixin.client;

import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class MixinScreenDirectChatCommands {

    /**
     * Shadowed from class_437 so the injected handler can reach the target's own field.
     */
    @Shadow protected class_310 field_22787;
    /**
     * The command must be "p kick", "block add" or "pv", with or without a leading slash, followed
     * by exactly one argument of 1 to 16 word characters, in any case; "/PV Steve_1" matches,
     * while "pv a b" and "pv some-name" do not.
     */
    private static final Pattern DIRECT_COMMAND_PATTERN = Pattern.compile("^/?(p kick|block add|pv)\\s+\\w{1,16}$", Pattern.CASE_INSENSITIVE);

    @Inject(method = "handleTextClick", at = @At("HEAD"), cancellable = true)
    private void xenaddons$runPfCommandsDirectly(class_2583 style, CallbackInfoReturnable<Boolean> cir) {
        // Each early return leaves cir untouched, so the original click handling still runs.
        if (style == null || field_22787 == null || field_22787.field_1724 == null || field_22787.field_1724.field_3944 == null) {
            return;
        }

        class_2558 clickEvent = style.method_10970();
        if (!(clickEvent instanceof class_2558.class_10609)) {
            return;
        }
        class_2558.class_10609 runCommand = (class_2558.class_10609) clickEvent;
        String command = runCommand.comp_3506();
        if (command == null || !DIRECT_COMMAND_PATTERN.matcher(command).matches()) {
            return;
        }

        // The slash is dropped so "/pv Name" and "pv Name" both send the same string, "pv Name".
        String toSend = command.startsWith("/") ? command.substring(1) : command;
        field_22787.field_1724.field_3944.method_45730(toSend);
        // Setting a return value on this cancellable callback also cancels the rest of
        // handleTextClick.
        cir.setReturnValue(true);
    }
}
