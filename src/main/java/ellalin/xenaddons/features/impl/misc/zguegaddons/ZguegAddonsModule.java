/*
 * A client module that hides some incoming chat lines, posts dungeon notices and answers party
 * chat commands. Each part is switched by its own BooleanSetting, and all of it is skipped while
 * the module is disabled. The constructor registers the settings and four listeners: both ALLOW
 * listeners route every game and player chat message through handleChatHide, the GAME listener
 * echoes class selections and resets the crypt counter, and the tick listener watches
 * DungeonUtils.crypts. handleChatHide sends each line to processPartyMessage, which strips
 * formatting and splits the sender from the body before handlePartyCommand picks a reply.
 * lastCryptsCount is the only mutable state, and it is shared by the tick and GAME listeners.
 */
package ellalin.xenaddons.features.impl.misc.zguegaddons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;

import ellalin.xenaddons.config.GoatedPlayersManager;
import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.utils.DungeonUtils;

@Environment(EnvType.CLIENT)
public class ZguegAddonsModule extends Module {

    // Category 1: Chat filters and notifications
    public final BooleanSetting hideRadioMessages = new BooleanSetting("Radio Msg", true);
    public final BooleanSetting hideDiscordWarning = new BooleanSetting("Discord Warn", true);
    public final BooleanSetting cryptsNotify = new BooleanSetting("Crypts Notify", false);
    public final BooleanSetting classNotify = new BooleanSetting("Class Notify", false);

    // Category 2: Party Commands
    public final BooleanSetting cmdBoom = new BooleanSetting("!boom", true);
    public final BooleanSetting cmdRng = new BooleanSetting("!rng", true);
    public final BooleanSetting cmdGay = new BooleanSetting("!gay", true);
    public final BooleanSetting cmdRacist = new BooleanSetting("!racist", true);
    public final BooleanSetting cmdPy = new BooleanSetting("!py", true);
    public final BooleanSetting cmdGwer = new BooleanSetting("!gwer", true);
    public final BooleanSetting cmdSize = new BooleanSetting("!size", true);

    /**
     * Matched as substrings, so a line that holds one of these texts inside extra prefix or
     * formatting is still hidden.
     */
    private final String[] RADIO_MESSAGES = {
        "Your radio is weak. Find another enjoyer to boost it.",
        "Your radio signal is strong!",
        "Your radio lost signal. There's too many enjoyers on this channel."
    };

    private final String DISCORD_WARNING = "Please be mindful of Discord links in chat as they may pose a security risk";

    /**
     * Crypt count seen on the previous tick. It is zeroed outside a dungeon or when a message
     * containing "is now ready!" arrives, so the 5-crypt notice can fire again.
     */
    private int lastCryptsCount = 0;

    public ZguegAddonsModule() {
        super("ZguegAddons", "Collection of ZguegAddons features", Category.MISC);

        this.registerSetting(cryptsNotify);
        this.registerSetting(classNotify);
        this.registerSetting(hideRadioMessages);
        this.registerSetting(hideDiscordWarning);

        this.registerSetting(cmdBoom);
        this.registerSetting(cmdRng);
        this.registerSetting(cmdGay);
        this.registerSetting(cmdRacist);
        this.registerSetting(cmdPy);
        this.registerSetting(cmdGwer);
        this.registerSetting(cmdSize);

        // Returning false from an ALLOW listener drops the message. Returning true while disabled
        // leaves chat untouched.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            if (!isEnabled()) return true;
            return handleChatHide(message);
        });

        // Player chat takes the same path, so party commands and hiding also apply to signed chat
        // messages.
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            if (!isEnabled()) return true;
            return handleChatHide(message);
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (!isEnabled()) return;
            String msg = message.getString();
            
            // Requiring no ':' stops another player's chat line that quotes this text from being
            // echoed. The whole message is passed on with a "pc " prefix, not just the class name.
            if (classNotify.getValue() && msg.contains("You have selected the") && msg.contains("Dungeon Class!") && !msg.contains(":") && mc.field_1724 != null) {
                mc.field_1724.field_3944.method_45730("pc " + msg);
            }
            
            if (msg.contains("is now ready!")) {
                lastCryptsCount = 0;
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs after every client tick and does nothing while mc.field_1687 is null.
            if (!isEnabled() || !cryptsNotify.getValue() || mc.field_1687 == null) return;

            // Gate cryptsNotify by being in a dungeon
            if (!DungeonUtils.inDungeon()) {
                lastCryptsCount = 0;
                return;
            }
            
            int count = DungeonUtils.crypts;

            // Fires only on the step up to exactly 5. If the last count was 4 and the count is now
            // 5, one notice goes out; on the next tick the last count is 5, so nothing is sent. A
            // jump from 4 straight to 6 sends nothing.
            if (count == 5 && lastCryptsCount < 5) {
                if (mc.field_1724 != null) {
                    mc.field_1724.field_3944.method_45730("pc [ZguegAddons] 5 crypts reached!");
                }
            }
            // Stored even when mc.field_1724 was null, so a notice skipped on that tick is not
            // retried.
            lastCryptsCount = count;
        });
    }

    /**
     * Returns false to suppress the message. Party commands are handled before any hide check, so
     * a command line is still answered even when it is later hidden.
     */
    private boolean handleChatHide(class_2561 message) {
        String msg = message.getString();

        // Process commands only if at least one is enabled
        if (hasAnyCommandEnabled()) {
            processPartyMessage(msg);
        }

        // Hide Radio messages
        if (hideRadioMessages.getValue()) {
            for (String criteria : RADIO_MESSAGES) {
                if (msg.contains(criteria)) {
                    return false;
                }
            }
        }

        // Hide Discord warning
        if (hideDiscordWarning.getValue() && msg.contains(DISCORD_WARNING)) {
            // The warning never contains a newline, so exactly the lines that hold it are dropped.
            // Every other line of a multi-line message is shown again one by one through
            // method_7353 before the original message is suppressed.
            String[] lines = msg.split("\n");
            boolean modified = false;
            for (String line : lines) {
                if (!line.contains(DISCORD_WARNING)) {
                    if (mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43470(line), false);
                    }
                } else {
                    modified = true;
                }
            }
            if (modified) {
                return false;
            }
        }

        return true;
    }

    private boolean hasAnyCommandEnabled() {
        return cmdBoom.getValue() || cmdRng.getValue() || cmdGay.getValue() || cmdRacist.getValue() || cmdPy.getValue() || cmdGwer.getValue() || cmdSize.getValue();
    }

    private void processPartyMessage(String msg) {
        // Removes section-sign codes 0-9, a-f, k-o and r in either case, so prefix and name
        // matching work on plain text.
        String cleanMsg = msg.replaceAll("(?i)§[0-9a-fk-or]", "");
        
        int partyIndex = cleanMsg.indexOf("Party > ");
        // Only lines that begin with "Party > " are parsed. The prefix appearing later in the
        // line, or not at all (-1), returns.
        if (partyIndex != 0) return;

        String rest = cleanMsg.substring(partyIndex + "Party > ".length());
        // The first ": " separates the sender part from the body; lines without it are ignored.
        int colonIndex = rest.indexOf(": ");
        if (colonIndex == -1) return;

        String potentialName = rest.substring(0, colonIndex).trim();
        String content = rest.substring(colonIndex + 2).trim();

        String actualName = potentialName;
        // For "Party > [MVP+] Steve: !rng", potentialName is "[MVP+] Steve" and the sender becomes
        // "Steve". Without a bracket, the last space-separated word is taken.
        if (potentialName.contains("] ")) {
            actualName = potentialName.substring(potentialName.lastIndexOf("] ") + 2);
        } else if (potentialName.contains(" ")) {
            String[] parts = potentialName.split(" ");
            actualName = parts[parts.length - 1];
        }

        handlePartyCommand(actualName, content);
    }

    /**
     * Commands match by prefix on the lower-cased body, so "!rngx" also triggers !rng. An optional
     * target is the second space-separated word of the body with its case kept. It defaults to the
     * sender, or to "SomePlayer123" for !py and !gwer.
     */
    private void handlePartyCommand(String sender, String message) {
        if (mc.field_1724 == null) return;

        String cleanMsg = message.trim().toLowerCase();
        if (cleanMsg.startsWith("!boom") && cmdBoom.getValue()) {
            String[] SOURATES = {
                "Inna ma'al usri yusra.",
                "Hasbuna Allahu wa ni'mal wakeel.",
                "Rabbana atina fid-dunya hasanatan wa fil-akhirati hasanatan waqina 'adhab an-nar.",
                "La ilaha illa huwa al-hayyul qayyum.",
                "Wa qul rabbi zidni 'ilma.",
                "Innallaha la yughayyiru ma biqawmin hatta yughayyiru ma bianfusihim.",
                "Ya ayyuhalladhina amanu ista'inu bis-sabri was-salat, innallaha ma'as-sabirin.",
                "Wa 'ibadur-Rahmanilladhina yamshuna 'alal-ard hawna wa idha khatabahum al-jahiluna qalu salama.",
                "Wa 'asa an takrahu shay'an wahuwa khayrun lakum, wa 'asa an tuhibbu shay'an wahuwa sharrun lakum, wallahu ya'lamu wa antum la ta'lamun.",
                "Allahu la ilaha illa huwa al-hayyul qayyum.",
                "Qul huwa Allahu ahad, Allahu assamad, lam yalid wa lam yulad, wa lam yakun lahu kufuwan ahad.",
                "Bismillahir rahmanir rahim. Alhamdu lillahi rabbil 'alamin. Ar-rahmanir rahim. Maliki yawmid-din. Iyyaka na'budu wa iyyaka nasta'in. Ihdinas siratal mustaqim. Siratal ladhina an'amta 'alayhim, ghayril maghdubi 'alayhim walad dallin."
            };
            // Math.random() is in [0,1), so the index stays within 0..length-1.
            int random = (int)(Math.random() * SOURATES.length);
            mc.field_1724.field_3944.method_45730("pc " + SOURATES[random]);
        } else if (cleanMsg.startsWith("!rng") && cmdRng.getValue()) {
            String target = sender;
            // Splitting on a single space means "!rng  Bob", with two spaces, makes args[1] empty,
            // and the reply names an empty target.
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];
            // Gives a roll from 0 to 100 inclusive.
            int roll = (int)(Math.random() * 101);
            mc.field_1724.field_3944.method_45730("pc " + target + " got " + roll + "% of rng this run!");
        } else if (cleanMsg.startsWith("!gay") && cmdGay.getValue()) {
            String target = sender;
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];

            // The lookup uses the lower-cased target. On a match, the fixed reply is sent and the
            // random branch is skipped.
            if (GoatedPlayersManager.isGoated(target.toLowerCase())) {
                mc.field_1724.field_3944.method_45730("pc " + target + " is not gay");
                return;
            }

            boolean isGay = Math.random() < 0.5;
            String response = isGay ? (target + " is gay") : (target + " is not gay");
            mc.field_1724.field_3944.method_45730("pc " + response);
        } else if (cleanMsg.startsWith("!racist") && cmdRacist.getValue()) {
            String target = sender;
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];

            int percent;
            if (GoatedPlayersManager.isGoated(target.toLowerCase())) {
                // Gives 180 to 200 inclusive for listed players and 0 to 100 otherwise.
                percent = 180 + (int)(Math.random() * 21);
            } else {
                percent = (int)(Math.random() * 101);
            }
            mc.field_1724.field_3944.method_45730("pc " + target + " is racist at " + percent + "% !");
        } else if (cleanMsg.startsWith("!py") && cmdPy.getValue()) {
            String target = "SomePlayer123";
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];
            mc.field_1724.field_3944.method_45730("pc " + target + " can't py big gwer");
        } else if (cleanMsg.startsWith("!gwer") && cmdGwer.getValue()) {
            String[] GWERLIST = {
                "{pseudo} failed blaze.",
                "{pseudo} died and became a ghost.",
                "{pseudo} is a gwer and dropped his hype.",
                "Look at this gwer : {pseudo} was crushed and became a ghost."
            };
            String target = "SomePlayer123";
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];
            int random = (int)(Math.random() * GWERLIST.length);
            // Replaces every "{pseudo}" in the chosen template with the target.
            String text = GWERLIST[random].replace("{pseudo}", target);
            mc.field_1724.field_3944.method_45730("pc " + text);
        } else if (cleanMsg.startsWith("!size") && cmdSize.getValue()) {
            String target = sender;
            String[] args = message.trim().split(" ");
            if (args.length > 1) target = args[1];

            int size;
            if (GoatedPlayersManager.isGoated(target.toLowerCase())) {
                // Gives 15 to 24 for listed players and 1 to 8 otherwise; for example, a size of 3
                // builds "8===D".
                size = 15 + (int)(Math.random() * 10);
            } else {
                size = 1 + (int)(Math.random() * 8);
            }

            String sizeBar = "8" + "=".repeat(size) + "D";
            mc.field_1724.field_3944.method_45730("pc " + target + "'s size: " + sizeBar);
        }
    }
}
