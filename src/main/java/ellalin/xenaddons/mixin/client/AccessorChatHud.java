/*
 * Mixin interface on class_338 that opens its coordinate conversion, line lookup and refresh
 * methods plus its messages and visibleMessages lists; the copy-chat mixin casts the chat HUD to
 * it to turn a mouse position into chat-line coordinates, find the clicked line and read both
 * lists.
 */
package ellalin.xenaddons.mixin.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public interface AccessorChatHud {
    @Invoker("toChatLineX")
    double xenaddons$toChatLineX(double mouseX);

    @Invoker("toChatLineY")
    double xenaddons$toChatLineY(double mouseY);

    @Invoker("getMessageIndex")
    int xenaddons$getMessageIndex(double chatX, double chatY);

    @Invoker("getMessageLineIndex")
    int xenaddons$getMessageLineIndex(double chatX, double chatY);

    @Invoker("refresh")
    void xenaddons$refresh();

    @Accessor("messages")
    List<class_303> xenaddons$getMessages();

    @Accessor("visibleMessages")
    List<class_303.class_7590> xenaddons$getVisibleMessages();
}
