/*
 * Adds a "Quality Bonus" line to an item tooltip, read from the stack's custom NBT data, when
 * ItemQualityModule is enabled. appendQualityBonus finds an extra-attributes compound and reads
 * the boost percentage, tier and skill requirement through the flexible readers. It builds a
 * coloured line with resolveBoostColor and resolveFloorDisplay, then inserts it just below the
 * rarity line found by findRarityLineInsertIndex, or at the end. The class holds no state; each
 * call works only on the list and stack it is given.
 */
package ellalin.xenaddons.features.impl.dungeons;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2481;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2497;
import net.minecraft.class_2503;
import net.minecraft.class_2516;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import ellalin.xenaddons.features.ModuleManager;

@Environment(EnvType.CLIENT)
public final class ItemQualityTooltip {
    private ItemQualityTooltip() {
    }

    /**
     * Returns early on a disabled module, null or empty input, or a tooltip that already has a
     * quality line, so repeated calls on one list add the line once. Each field is read from the
     * extra attributes first, and from the root if missing or non-positive; a boost of zero or
     * less adds nothing. Example: boost 40, tier 7 and req "CATACOMBS:24" give "§6Quality Bonus:
     * §a+40% §7(§aF7§7)".
     */
    public static void appendQualityBonus(List<class_2561> tooltip, class_1799 stack) {
        ItemQualityModule module = ModuleManager.getModule(ItemQualityModule.class);
        if (module == null || !module.isEnabled() || tooltip == null || stack == null || stack.method_7960()) {
            return;
        }

        if (tooltip.stream().map(class_2561::getString).anyMatch(s -> s != null && s.contains("Quality Bonus:"))) {
            return;
        }

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData == null) {
            return;
        }

        class_2487 root = customData.method_57461();
        if (root == null) {
            return;
        }

        class_2487 extra = resolveExtraAttributes(root);
        // Without a nested attributes compound, the root itself is searched.
        if (extra == null) {
            extra = root;
        }

        int boost = readIntFlexible(extra, "baseStatBoostPercentage", "base_stat_boost_percentage");
        if (boost <= 0) {
            boost = readIntFlexible(root, "baseStatBoostPercentage", "base_stat_boost_percentage");
        }
        if (boost <= 0) {
            return;
        }

        int tier = readIntFlexible(extra, "item_tier", "dungeon_item_level");
        if (tier <= 0) {
            tier = readIntFlexible(root, "item_tier", "dungeon_item_level");
        }
        String req = readStringFlexible(extra, "dungeon_skill_req", "dungeonSkillReq");
        if (req.isBlank()) {
            req = readStringFlexible(root, "dungeon_skill_req", "dungeonSkillReq");
        }

        String floor = resolveFloorDisplay(req, tier);
        String color = resolveBoostColor(boost);
        class_2561 qualityLine = class_2561.method_43470("§6Quality Bonus: " + color + "+" + boost + "% §7(" + floor + "§7)");

        int insertIndex = findRarityLineInsertIndex(tooltip);
        // insertIndex is -1 when no rarity line is found and otherwise at most the list size, so
        // add stays in range.
        if (insertIndex >= 0 && insertIndex <= tooltip.size()) {
            tooltip.add(insertIndex, qualityLine);
        } else {
            tooltip.add(qualityLine);
        }
    }

    /**
     * Scans from the bottom and returns the index just after the last line that has both a rarity
     * word and an item-type word, e.g. "LEGENDARY DUNGEON SWORD". Lines with only a rarity word
     * are skipped, and the result is -1 when no line qualifies.
     */
    private static int findRarityLineInsertIndex(List<class_2561> tooltip) {
        for (int i = tooltip.size() - 1; i >= 0; i--) {
            String line = tooltip.get(i).getString();
            if (line == null) {
                continue;
            }
            String normalized = line.trim().toUpperCase(Locale.ROOT);
            if (normalized.isEmpty()) {
                continue;
            }

            boolean hasRarityWord =
                    normalized.contains("VERY SPECIAL")
                            || normalized.contains("SPECIAL")
                            || normalized.contains("SUPREME")
                            || normalized.contains("DIVINE")
                            || normalized.contains("MYTHIC")
                            || normalized.contains("LEGENDARY")
                            || normalized.contains("EPIC")
                            || normalized.contains("RARE")
                            || normalized.contains("UNCOMMON")
                            || normalized.contains("COMMON");

            if (!hasRarityWord) {
                continue;
            }

            // The rarity line must also name an item type.
            if (normalized.contains(" DUNGEON ")
                    || normalized.contains(" HELMET")
                    || normalized.contains(" CHESTPLATE")
                    || normalized.contains(" LEGGINGS")
                    || normalized.contains(" BOOTS")
                    || normalized.contains(" SWORD")
                    || normalized.contains(" BOW")
                    || normalized.contains(" WAND")
                    || normalized.contains(" STAFF")
                    || normalized.contains(" GAUNTLET")
                    || normalized.contains(" BELT")
                    || normalized.contains(" CLOAK")
                    || normalized.contains(" NECKLACE")
                    || normalized.contains(" BRACELET")) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Looks for ExtraAttributes or extra_attributes at the root, then the same names inside a
     * nested tag compound, and gives null if neither level has one.
     */
    private static class_2487 resolveExtraAttributes(class_2487 root) {
        if (root == null) {
            return null;
        }
        class_2487 extra = root.method_10562("ExtraAttributes")
                .orElse(root.method_10562("extra_attributes").orElse(null));
        if (extra != null) {
            return extra;
        }
        class_2487 tag = root.method_10562("tag").orElse(null);
        if (tag == null) {
            return null;
        }
        return tag.method_10562("ExtraAttributes")
                .orElse(tag.method_10562("extra_attributes").orElse(null));
    }

    /**
     * The first key present decides the result, even if it converts to 0; later keys are tried
     * only when earlier ones are absent or a cast throws. Numeric tag types 1–6 (byte through
     * double) are narrowed to int, with float and double rounded. Type 8 strings are parsed, and
     * unparseable text gives 0, as does any other type.
     */
    private static int readIntFlexible(class_2487 nbt, String... keys) {
        if (nbt == null || keys == null) {
            return 0;
        }
        for (String key : keys) {
            if (key == null || key.isBlank() || !nbt.method_10545(key)) {
                continue;
            }
            class_2520 element = nbt.method_10580(key);
            if (element == null) {
                continue;
            }
            try {
                int result = switch (element.method_10711()) {
                    case 1 -> ((class_2481) element).method_10698();
                    case 2 -> ((class_2516) element).method_10696();
                    case 3 -> ((class_2497) element).method_10701();
                    case 4 -> (int) ((class_2503) element).method_10699();
                    case 5 -> Math.round(((class_2494) element).method_10700());
                    case 6 -> (int) Math.round(((class_2489) element).method_10697());
                    case 8 -> {
                        String raw = ((class_2519) element).comp_3831();
                        try {
                            yield Integer.parseInt(raw);
                        } catch (Exception ignored) {
                            yield 0;
                        }
                    }
                    default -> 0;
                };
                return result;
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Returns the first non-blank string among the keys, reading each with an empty default, or ""
     * if none has one.
     */
    private static String readStringFlexible(class_2487 nbt, String... keys) {
        if (nbt == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            if (key == null || key.isBlank()) {
                continue;
            }
            String s = nbt.method_68564(key, "");
            if (s != null && !s.isBlank()) {
                return s;
            }
        }
        return "";
    }

    /**
     * Without a requirement, tier 0 gives "§aE" and tier n gives "§bF" plus n. A requirement
     * splits at the first colon into dungeon name and level, and a missing or unparseable level
     * counts as 0. For CATACOMBS, a level more than 19 above the tier gives "§4M" plus tier - 3,
     * so "CATACOMBS:24" at tier 4 gives "§4M1"; otherwise it gives "§aF" plus tier. Other dungeons
     * give the name and tier in aqua.
     */
    private static String resolveFloorDisplay(String req, int tier) {
        if (req == null) {
            req = "";
        }
        if (req.isEmpty() && tier == 0) {
            return "§aE";
        }
        if (req.isEmpty()) {
            return "§bF" + tier;
        }

        String[] parts = req.split(":", 2);
        String dungeon = parts.length > 0 ? parts[0] : "";
        int levelReq = 0;
        if (parts.length > 1) {
            try {
                levelReq = Integer.parseInt(parts[1]);
            } catch (Exception ignored) {
                levelReq = 0;
            }
        }

        if ("CATACOMBS".equals(dungeon)) {
            if (levelReq - tier > 19) {
                return "§4M" + (tier - 3);
            }
            return "§aF" + tier;
        }
        return "§b" + dungeon + " " + tier;
    }

    /**
     * Colour code by boost: 17 or less §c, 18–33 §e, 34–49 §a, 50 and up §b.
     */
    private static String resolveBoostColor(int boost) {
        if (boost <= 17) {
            return "§c";
        }
        if (boost <= 33) {
            return "§e";
        }
        if (boost <= 49) {
            return "§a";
        }
        return "§b";
    }
}
