/*
 * Replaces the explosion sound of a Wither Blade ability with a configurable one. onItemUse opens
 * a 2000 ms window when the used stack matches by its custom-data id or, failing that, by its
 * display name. Inside that window onPlaySound returns true to cancel certain sounds, and it plays
 * the custom sound once, on the first sound whose id contains "explode". The two mutable static
 * fields carry the window between calls, and the first sound checked after the deadline resets
 * them.
 */
package ellalin.xenaddons.features.impl.misc;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class CustomHyperionSoundHandler {

    /**
     * Compared exactly against the result of getItemId; the name fallback checks the same four
     * words as substrings.
     */
    private static final Set<String> WITHER_BLADES = Set.of("HYPERION", "VALKYRIE", "SCYLLA", "ASTRAEA");
    private static final long MAX_DELAY_MS = 2000L;
    /**
     * Example: the module's volume range of 0 to 2 gives at most 2.0 × 2.5 = 5.0, which stays
     * below the 8.0 cap.
     */
    private static final float VOLUME_BOOST = 2.5f;
    private static final float MAX_EFFECTIVE_VOLUME = 8.0f;
    private static final int LOUDNESS_PASSES = 1;

    // -1 suppression désactivée
    private static long suppressUntilMs = -1L;
    // flag comptant si le son custom a déjà été joué dans la fenêtre
    private static boolean customPlayedInWindow = false;

    private CustomHyperionSoundHandler() {}

    /**
     * Active la suppression si l'item utilisé est un Wither Blade et que le module est activé.
     */
    public static void onItemUse(class_1799 stack) {
        if (!CustomHyperionSoundModule.isActive()) return;
        if (stack == null || stack.method_7960()) return;

        // Vérifier si c'est un Wither Blade via Skyblock ID ou Nom
        boolean isWitherBlade = false;
        String itemId = getItemId(stack);
        // An id that is present but outside the set still falls through to the name check.
        if (itemId != null && WITHER_BLADES.contains(itemId)) {
            isWitherBlade = true;
        } else {
            // Fallback par nom
            String name = stack.method_7964().getString().toUpperCase(Locale.ROOT);
            if (name.contains("HYPERION") || name.contains("VALKYRIE") || name.contains("SCYLLA") || name.contains("ASTRAEA")) {
                isWitherBlade = true;
            }
        }

        if (isWitherBlade) {
            // Each qualifying use restarts the deadline and clears the flag, so a second use
            // within 2000 ms plays the custom sound again.
            suppressUntilMs = System.currentTimeMillis() + MAX_DELAY_MS;
            customPlayedInWindow = false;
        }
    }

    /**
     * @return true si le son doit être annulé (si le module est actif)
     */
    public static boolean onPlaySound(class_1113 sound) {
        if (!CustomHyperionSoundModule.isActive()) return false;
        if (sound == null) return false;
        long now = System.currentTimeMillis();

        // A negative deadline means no window is open; the comparison is inclusive, so a sound at
        // exactly the deadline is still handled.
        if (suppressUntilMs >= 0 && now <= suppressUntilMs) {
            String idStr = safeId(sound);
            if (idStr == null) return false;
            String idLower = idStr.toLowerCase(Locale.ROOT);

            // Supprime le son de guérison du zombie villageois
            if (idLower.contains("zombie_villager.cure")) return true;

            // Supprime le son de téléportation
            if (idLower.contains("enderman.teleport") || idLower.contains("enderman_teleport")) {
                return true; // Annule le son de TP
            }

            // Supprime les sons d'extinction de feu/vapeur (vanilla)
            if (idLower.contains("extinguish_fire") || idLower.contains("fizz")) {
                return true; // Annule le sifflement
            }

            // Any id containing "explode" matches, not just one specific event.
            if (idLower.contains("explode")) {
                // Joue le son custom une seule fois dans la fenêtre pour n'avoir qu'un impact sonore
                if (!customPlayedInWindow) {
                    playCustomSound();
                    customPlayedInWindow = true;
                }
                // Later explosions in the same window are still cancelled, but without replaying
                // the custom sound.
                return true;
            }

            return false;
        }

        // expiration
        suppressUntilMs = -1L;
        customPlayedInWindow = false;
        return false;
    }

    /**
     * Makes the same client checks as playCustomSound but has no isActive check, so the settings
     * action can preview the sound while the module is off.
     */
    public static void playPreviewSound() {
        CustomHyperionSoundModule module = CustomHyperionSoundModule.get();
        class_310 mc = class_310.method_1551();
        if (module == null || mc == null || mc.field_1687 == null || mc.field_1724 == null) return;
        playCustomSound();
    }
    /**
     * Looks up the resolved id in class_7923.field_41172 and plays it through field_1724; it
     * returns without sound if the module, the client fields or the registry entry is null.
     */
    private static void playCustomSound() {
        CustomHyperionSoundModule module = CustomHyperionSoundModule.get();
        if (module == null) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null || mc.field_1724 == null) return;

        class_2960 soundId = resolveSoundId(module.sound.getValue());
        class_3414 event =
                class_7923.field_41172.method_63535(soundId);
        if (event == null) return;

        float volume = (float) module.volume.getValue().doubleValue();
        // Example: volume 1.0 plays at 2.5 and volume 0.4 plays at 1.0; pitch is passed through
        // unchanged.
        float effectiveVolume = Math.min(MAX_EFFECTIVE_VOLUME, volume * VOLUME_BOOST);
        float pitch = (float) module.pitch.getValue().doubleValue();

        for (int i = 0; i < LOUDNESS_PASSES; i++) {
            // Use the player as source
            mc.field_1724.method_5783(event, effectiveVolume, pitch);
        }
    }

    /**
     * Maps a label from the module's mode list to a sound id. Null or blank gives the iron
     * xylophone default, and an unknown label is parsed as a raw id, falling back to the same
     * default if parsing returns null.
     */
    private static class_2960 resolveSoundId(String selected) {
        if (selected == null || selected.isBlank()) {
            return class_2960.method_60655("minecraft", "block.note_block.iron_xylophone");
        }
        return switch (selected) {
            case "Blaze Hurt" -> class_2960.method_60655("minecraft", "entity.blaze.hurt");
            case "XP Pickup" -> class_2960.method_60655("minecraft", "entity.experience_orb.pickup");
            case "Vault Break" -> class_2960.method_60655("minecraft", "block.vault.break");
            case "Elder Hurt" -> class_2960.method_60655("minecraft", "entity.elder_guardian.hurt_land");
            case "Totem Use" -> class_2960.method_60655("minecraft", "item.totem.use");
            case "Sculk Hit" -> class_2960.method_60655("minecraft", "block.sculk_catalyst.hit");
            case "Ender Chest" -> class_2960.method_60655("minecraft", "block.ender_chest.close");
            case "Iron Xylophone" -> class_2960.method_60655("minecraft", "block.note_block.iron_xylophone");
            default -> {
                class_2960 parsed = class_2960.method_12829(selected);
                yield parsed != null ? parsed : class_2960.method_60655("minecraft", "block.note_block.iron_xylophone");
            }
        };
    }

    /**
     * Returns the first non-blank value of id, then ID, looking first inside ExtraAttributes (or
     * extra_attributes if that is absent) and then at the top level of the custom data. The
     * empty-string default makes a missing key count as blank.
     */
    private static String getItemId(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData == null) return null;
        class_2487 nbt = customData.method_57461();
        if (nbt == null) return null;
        class_2487 extra = nbt.method_10562("ExtraAttributes").orElse(nbt.method_10562("extra_attributes").orElse(null));
        if (extra != null) {
            String id = extra.method_68564("id", "");
            if (id != null && !id.isBlank()) return id;
            id = extra.method_68564("ID", "");
            if (id != null && !id.isBlank()) return id;
        }
        String direct = nbt.method_68564("id", "");
        if (direct != null && !direct.isBlank()) return direct;
        direct = nbt.method_68564("ID", "");
        if (direct != null && !direct.isBlank()) return direct;
        return null;
    }

    /**
     * Any throwable while reading the id becomes null, which onPlaySound treats as a sound to let
     * through.
     */
    private static String safeId(class_1113 sound) {
        try {
            if (sound.method_4775() == null) return null;
            return sound.method_4775().toString();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
