/*
 * Tracks dungeon state from two Fabric events registered in init: each client tick rebuilds
 * inDungeon, crypts and the party count from tab-list text, and each game chat line from a boss
 * may raise currentPhase. Both handlers share the static fields; the tick clears currentPhase once
 * no line mentions Catacombs, and onChat ignores lines until inDungeon is set, so the phase builds
 * only within a run.
 */
package ellalin.xenaddons.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import ellalin.xenaddons.mixin.client.AccessorPlayerListHud;

/**
 * Dungeon state as the server shows it: read from the tab list on every client tick, and the boss
 * phase from the boss's chat lines.
 */
@Environment(EnvType.CLIENT)
public final class DungeonUtils {
    private static final Pattern CRYPTS = Pattern.compile("Crypts: (\\d+)");
    private static final Pattern PARTY = Pattern.compile("Party \\((\\d+)\\)");
    private static final Pattern BOSS = Pattern.compile("^\\[BOSS] ([^:]+):");
    private static final String[] PHASE_BOSSES = {"Maxor", "Storm", "Goldor", "Necron"};

    public static int crypts = 0;
    /**
     * 0 while the dungeon is being cleared, the boss fight's phase once its lines begin.
     */
    public static int currentPhase = 0;

    private static boolean inDungeon = false;
    private static int partyCount = 0;

    private DungeonUtils() {
    }

    /**
     * Call once; each further call registers both listeners again.
     */
    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> update(client));
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> onChat(message.getString()));
    }

    public static boolean inDungeon() {
        return inDungeon;
    }

    public static int getDungeonPartyCountFromTab() {
        return partyCount;
    }

    private static void update(class_310 client) {
        List<String> lines = tabLines(client);
        // Values restart from zero each tick, so a tick with no matching line resets them; when
        // several lines match, the last one wins.
        boolean dungeon = false;
        int cryptCount = 0;
        int party = 0;
        for (String line : lines) {
            if (line.contains("Catacombs")) dungeon = true;
            Matcher crypt = CRYPTS.matcher(line);
            if (crypt.find()) cryptCount = Integer.parseInt(crypt.group(1));
            Matcher partyMatch = PARTY.matcher(line);
            if (partyMatch.find()) party = Integer.parseInt(partyMatch.group(1));
        }
        inDungeon = dungeon;
        crypts = cryptCount;
        partyCount = party;
        if (!dungeon) currentPhase = 0;
    }

    private static void onChat(String message) {
        // Colour codes (§ and the character after it) are stripped first, and the pattern needs
        // [BOSS] at the start, so only the name before the first colon is captured.
        Matcher boss = BOSS.matcher(message.replaceAll("§.", ""));
        // The Watcher speaks in the blood room while the dungeon is still being cleared.
        if (!inDungeon || !boss.find() || boss.group(1).contains("The Watcher")) return;
        // An unlisted boss name counts as phase 1; a name containing Storm matches index 1 and
        // gives phase 2.
        int phase = 1;
        for (int i = 0; i < PHASE_BOSSES.length; i++) {
            if (boss.group(1).contains(PHASE_BOSSES[i])) phase = i + 1;
        }
        // The phase only rises within a run: a Maxor line after Goldor's phase 3 leaves it at 3.
        currentPhase = Math.max(currentPhase, phase);
    }

    /**
     * The tab list's entries, header and footer, with colour codes removed.
     */
    private static List<String> tabLines(class_310 client) {
        List<String> lines = new ArrayList<>();
        if (client.method_1562() != null) {
            for (class_640 entry : client.method_1562().method_2880()) {
                if (entry.method_2971() != null) lines.add(entry.method_2971().getString());
            }
        }
        if (client.field_1705 != null) {
            AccessorPlayerListHud tab = (AccessorPlayerListHud) client.field_1705.method_1750();
            addLines(lines, tab.getHeader());
            addLines(lines, tab.getFooter());
        }
        lines.replaceAll(line -> line.replaceAll("§.", ""));
        return lines;
    }

    private static void addLines(List<String> lines, class_2561 text) {
        // Header and footer can span several lines, so each is split on newlines and every line is
        // matched on its own.
        if (text != null) lines.addAll(List.of(text.getString().split("\n")));
    }
}
