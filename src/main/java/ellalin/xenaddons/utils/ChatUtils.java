/*
 * Prints local chat messages to the player. Each message is the fixed prefix, then the colour code
 * of its MessageType, then the text. The four shortcuts only choose a type for sendMessage.
 */
package ellalin.xenaddons.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class ChatUtils {
    /**
     * Built from § formatting codes, so the type's colour code added after it sets the colour of
     * the message text.
     */
    public static final String PREFIX = "§8[§6XenAddons§8] ";
    
    @Environment(EnvType.CLIENT)
    public enum MessageType {
        /**
         * Each constant's code is put right after the prefix, so it colours the whole message
         * body.
         */
        INFO("§e"),
        SUCCESS("§a"),
        ERROR("§c"),
        WARNING("§6");
        
        private final String color;
        
        MessageType(String color) {
            this.color = color;
        }
        
        public String getColor() {
            return color;
        }
    }
    
    public static void sendMessage(String message, MessageType type) {
        class_310 mc = class_310.method_1551();
        // With no player object the message is dropped without any error.
        if (mc.field_1724 != null) {
            // For example, sendMessage("Done", MessageType.SUCCESS) builds "§8[§6XenAddons§8]
            // §aDone".
            String formattedMessage = PREFIX + type.getColor() + message;
            mc.field_1724.method_7353(class_2561.method_30163(formattedMessage), false);
        }
    }
    
    public static void info(String message) {
        sendMessage(message, MessageType.INFO);
    }
    
    public static void success(String message) {
        sendMessage(message, MessageType.SUCCESS);
    }
    
    public static void error(String message) {
        sendMessage(message, MessageType.ERROR);
    }
    
    public static void warning(String message) {
        sendMessage(message, MessageType.WARNING);
    }
}
