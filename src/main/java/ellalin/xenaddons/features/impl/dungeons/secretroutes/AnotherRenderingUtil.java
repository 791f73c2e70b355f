/*
 * On the world render event's last stage, it stores the frame's drawing state and then runs
 * preRenderCallback. drawBox and drawLine read these three stored fields, so they use the current
 * frame's state only while that callback runs. Each call to register adds another listener, so
 * calling it twice would run the callback twice per frame.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import ellalin.xenaddons.utils.RenderUtils;

/**
 * Runs preRenderCallback on every world render, with the frame's matrices, vertex consumers and
 * camera position kept here for drawBox and drawLine.
 */
@Environment(EnvType.CLIENT)
public class AnotherRenderingUtil {
    public static Runnable preRenderCallback;
    public static float boxLineWidth = 2.0f;
    /**
     * SecretUtils turns this into the alpha byte of every box; 1.0 gives 255.
     */
    public static float filledBoxAlpha = 1.0f;

    static class_4587 matrices;
    static class_4597 consumers;
    static class_243 cameraPos;

    public static void register() {
        WorldRenderEvents.LAST.register(context -> {
            matrices = context.matrixStack();
            consumers = context.consumers();
            cameraPos = context.camera().method_19326();
            if (preRenderCallback != null) preRenderCallback.run();
        });
    }

    /**
     * The box covers the whole block, from its integer corner to one more on each axis. For
     * example, 10,64,-3 spans x 10..11, y 64..65 and z -3..-2.
     */
    static void drawBox(class_2338 pos, int color, boolean filled) {
        RenderUtils.drawBox(matrices, consumers, cameraPos, new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
            pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1), color, filled);
    }

    static void drawLine(class_243 start, class_243 end, int color) {
        RenderUtils.drawLine(matrices, consumers, cameraPos, start, end, color, boxLineWidth);
    }
}
