/*
 * Counts, per thread, how deeply chat renders are nested so code can ask whether it runs inside
 * one; each pushChatRender must be matched by a popChatRender.
 */
package ellalin.xenaddons.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class VisualWordsRenderState {
    private static final ThreadLocal<Integer> CHAT_RENDER_DEPTH = ThreadLocal.withInitial(() -> 0);

    private VisualWordsRenderState() {
    }

    public static void pushChatRender() {
        CHAT_RENDER_DEPTH.set(CHAT_RENDER_DEPTH.get() + 1);
    }

    public static void popChatRender() {
        int depth = CHAT_RENDER_DEPTH.get();
        // Popping the last level, or popping with nothing pushed, removes the thread's value so it
        // reads 0 again.
        if (depth <= 1) {
            CHAT_RENDER_DEPTH.remove();
        } else {
            CHAT_RENDER_DEPTH.set(depth - 1);
        }
    }

    public static boolean isChatRenderActive() {
        return CHAT_RENDER_DEPTH.get() > 0;
    }
}
