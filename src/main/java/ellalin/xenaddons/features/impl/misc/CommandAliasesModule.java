/*
 * Registers client-side slash-command shortcuts that expand into longer server commands, each
 * gated by its own toggle and by the module being enabled. init adds them all through one command
 * registration callback. Because the command handlers are static, each run looks up the module
 * instance by name through ModuleManager. Every alias is also registered with its first letter
 * capitalised. A disabled alias stays registered and just returns 0 without sending anything.
 */
package ellalin.xenaddons.features.impl.misc;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_310;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;

@Environment(EnvType.CLIENT)
public class CommandAliasesModule extends ellalin.xenaddons.features.Module {

    /**
     * Each label lists the aliases it gates; the floor toggle covers all fourteen f and m
     * shortcuts.
     */
    public final BooleanSetting warpDungeon = new BooleanSetting("/d, /dung", true);
    public final BooleanSetting allInvite = new BooleanSetting("/ai", true);
    public final BooleanSetting kickOffline = new BooleanSetting("/pko", true);
    public final BooleanSetting partyDisband = new BooleanSetting("/pd", true);
    public final BooleanSetting partyKick = new BooleanSetting("/pk", true);
    public final BooleanSetting partyTransfer = new BooleanSetting("/pt", true);
    public final BooleanSetting lobbySb = new BooleanSetting("/lsb, /ld", true);
    public final BooleanSetting floorShortcuts = new BooleanSetting("/f1-f7, /m1-m7", true);

    public CommandAliasesModule() {
        super("Command Aliases", "Useful warp and utility command shortcuts", Category.MISC);
        registerSetting(warpDungeon);
        registerSetting(allInvite);
        registerSetting(kickOffline);
        registerSetting(partyDisband);
        registerSetting(partyKick);
        registerSetting(partyTransfer);
        registerSetting(lobbySb);
        registerSetting(floorShortcuts);
    }

    /**
     * The name must match the one passed to super in the constructor exactly, or the lookup cannot
     * find this module.
     */
    private static CommandAliasesModule getInstance() {
        return (CommandAliasesModule) ModuleManager.getModule("Command Aliases");
    }

    /**
     * True only when the module instance exists, the module is enabled, and the given toggle is
     * on.
     */
    private static boolean isEnabled(BooleanSetting setting) {
        CommandAliasesModule mod = getInstance();
        return mod != null && mod.isEnabled() && setting.getValue();
    }

    public static void init() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            registerSimple(dispatcher, "d", ctx -> !isEnabled(getInstance().warpDungeon) ? 0 : runCommand("warp dungeon_hub"));
            registerSimple(dispatcher, "dung", ctx -> !isEnabled(getInstance().warpDungeon) ? 0 : runCommand("warp dungeon_hub"));
            registerSimple(dispatcher, "ai", ctx -> !isEnabled(getInstance().allInvite) ? 0 : runCommand("p settings allinvite"));
            registerSimple(dispatcher, "pko", ctx -> !isEnabled(getInstance().kickOffline) ? 0 : runCommand("p kickoffline"));
            registerSimple(dispatcher, "pd", ctx -> !isEnabled(getInstance().partyDisband) ? 0 : runCommand("p disband"));

            // The "player" argument is a single word, so "/pk Steve" sends "p kick Steve". A bare
            // "/pk" has no executes on the literal itself, so the dispatcher rejects it as
            // incomplete.
            registerPlayerArg(dispatcher, "pk", ctx -> {
                if (!isEnabled(getInstance().partyKick)) return 0;
                return runCommand("p kick " + StringArgumentType.getString(ctx, "player"));
            });
            registerPlayerArg(dispatcher, "pt", ctx -> {
                if (!isEnabled(getInstance().partyTransfer)) return 0;
                return runCommand("p transfer " + StringArgumentType.getString(ctx, "player"));
            });

            // lsb and ld return 1 at once, because their command sequences run later on a
            // background thread.
            registerSimple(dispatcher, "lsb", ctx -> {
                if (!isEnabled(getInstance().lobbySb)) return 0;
                executeLsb();
                return 1;
            });
            registerSimple(dispatcher, "ld", ctx -> {
                if (!isEnabled(getInstance().lobbySb)) return 0;
                executeLd();
                return 1;
            });

            // Each floor alias maps to a fixed instance name: "/f3" sends "joininstance
            // CATACOMBS_FLOOR_THREE" and "/m3" sends the MASTER_ variant.
            registerJoinCommand(dispatcher, "f1", "CATACOMBS_FLOOR_ONE");
            registerJoinCommand(dispatcher, "f2", "CATACOMBS_FLOOR_TWO");
            registerJoinCommand(dispatcher, "f3", "CATACOMBS_FLOOR_THREE");
            registerJoinCommand(dispatcher, "f4", "CATACOMBS_FLOOR_FOUR");
            registerJoinCommand(dispatcher, "f5", "CATACOMBS_FLOOR_FIVE");
            registerJoinCommand(dispatcher, "f6", "CATACOMBS_FLOOR_SIX");
            registerJoinCommand(dispatcher, "f7", "CATACOMBS_FLOOR_SEVEN");

            registerJoinCommand(dispatcher, "m1", "MASTER_CATACOMBS_FLOOR_ONE");
            registerJoinCommand(dispatcher, "m2", "MASTER_CATACOMBS_FLOOR_TWO");
            registerJoinCommand(dispatcher, "m3", "MASTER_CATACOMBS_FLOOR_THREE");
            registerJoinCommand(dispatcher, "m4", "MASTER_CATACOMBS_FLOOR_FOUR");
            registerJoinCommand(dispatcher, "m5", "MASTER_CATACOMBS_FLOOR_FIVE");
            registerJoinCommand(dispatcher, "m6", "MASTER_CATACOMBS_FLOOR_SIX");
            registerJoinCommand(dispatcher, "m7", "MASTER_CATACOMBS_FLOOR_SEVEN");
        });
    }

    /**
     * Returns 1 even when no player exists and nothing was sent, so the alias always reports
     * success once its toggle check has passed.
     */
    private static int runCommand(String cmd) {
        if (class_310.method_1551().field_1724 != null) {
            class_310.method_1551().field_1724.field_3944.method_45730(cmd);
        }
        return 1;
    }

    private static void registerJoinCommand(CommandDispatcher<FabricClientCommandSource> dispatcher, String alias, String floor) {
        registerSimple(dispatcher, alias, ctx -> {
            if (!isEnabled(getInstance().floorShortcuts)) return 0;
            return runCommand("joininstance " + floor);
        });
    }

    /**
     * "d" is also registered as "D" and "pko" as "Pko". The capitalised copy is skipped only when
     * capitalising changes nothing, such as a name starting with a digit.
     */
    private static void registerSimple(CommandDispatcher<FabricClientCommandSource> dispatcher, String command,
                                       Command<FabricClientCommandSource> execution) {
        dispatcher.register(ClientCommandManager.literal(command).executes(execution));
        String cap = capitalizeFirst(command);
        if (!cap.equals(command)) {
            dispatcher.register(ClientCommandManager.literal(cap).executes(execution));
        }
    }

    /**
     * Both spellings get their own builder with the same argument and handler, so "/pt Steve" and
     * "/Pt Steve" behave alike.
     */
    private static void registerPlayerArg(CommandDispatcher<FabricClientCommandSource> dispatcher, String command,
                                          Command<FabricClientCommandSource> execution) {
        LiteralArgumentBuilder<FabricClientCommandSource> base = ClientCommandManager.literal(command)
                .then(ClientCommandManager.argument("player", StringArgumentType.word()).executes(execution));
        dispatcher.register(base);

        String cap = capitalizeFirst(command);
        if (!cap.equals(command)) {
            LiteralArgumentBuilder<FabricClientCommandSource> capBase = ClientCommandManager.literal(cap)
                    .then(ClientCommandManager.argument("player", StringArgumentType.word()).executes(execution));
            dispatcher.register(capBase);
        }
    }

    /**
     * Only the first character is upper-cased. Null and empty input are returned as they are.
     */
    private static String capitalizeFirst(String input) {
        if (input == null || input.isEmpty()) return input;
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }


    /**
     * Runs on a new thread so the 500 ms sleep does not stall the client. The player is checked
     * again before each send, because it may be gone after the wait.
     */
    private static void executeLsb() {
        new Thread(() -> {
            try {
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.field_3944.method_45730("l");
                }
                Thread.sleep(500);
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.field_3944.method_45730("play sb");
                }
            } catch (Exception ignored) {}
        }).start();
    }

    /**
     * Same as lsb, then waits another 2200 ms before warping to the dungeon hub, about 2.7 s in
     * total. Any exception, including an interrupt, ends the sequence quietly.
     */
    private static void executeLd() {
        new Thread(() -> {
            try {
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.field_3944.method_45730("l");
                }
                Thread.sleep(500);
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.field_3944.method_45730("play sb");
                }
                Thread.sleep(2200);
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.field_3944.method_45730("warp dungeon_hub");
                }
            } catch (Exception ignored) {}
        }).start();
    }
}
