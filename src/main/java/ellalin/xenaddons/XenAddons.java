/*
 * Starts the client in a fixed order. The mod's own JSON settings are read into the static Config
 * first, then the dungeon state, modules, module config and feature listeners are initialised.
 * Last, a HUD callback and the xa client command tree are registered. The Config instance is
 * shared static state: load replaces it whole and save writes it back. Each frame the HUD callback
 * draws the pet-rule notification and the Spotify overlay, looking each module up through
 * ModuleManager. Every xa subcommand except the bare one goes through debug, which runs its
 * trigger only when the Debug module and that subcommand's flag are both on.
 */
package ellalin.xenaddons;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import ellalin.xenaddons.config.ConfigManager;
import ellalin.xenaddons.config.CustomPlayerScaleManager;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.features.impl.dev.DebugModule;
import ellalin.xenaddons.features.impl.dungeons.AutoPetRuleTitleModule;
import ellalin.xenaddons.features.impl.dungeons.BatDeathAlertModule;
import ellalin.xenaddons.features.impl.dungeons.DungeonsStatsPFModule;
import ellalin.xenaddons.features.impl.dungeons.InvisibilityTimerModule;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.OnEnterNewRoom;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.RoomDirectionUtils;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonScanner;
import ellalin.xenaddons.features.impl.misc.InvButton;
import ellalin.xenaddons.features.impl.misc.SpotifyOverlayModule;
import ellalin.xenaddons.hud.HudState;
import ellalin.xenaddons.hud.PetNotification;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.utils.ChatUtils;
import ellalin.xenaddons.utils.DungeonUtils;
import ellalin.xenaddons.utils.KotlinGuiBridge;
import ellalin.xenaddons.utils.RenderUtils;

/**
 * The client entry point. Loads the mod's own settings, registers the modules, loads their config and
 * wires the listeners nothing else registers.
 */
@Environment(EnvType.CLIENT)
public class XenAddons implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("xenaddons");
    /**
     * Sits in the loader's config directory as xenaddons.json; load and save both read this one
     * path.
     */
    private static final File FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "xenaddons.json");
    /**
     * Pretty printing writes the file over several indented lines, so it can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Read by InvButtonsModule's field initialisers, so it is loaded before the modules are built.
     */
    public static Config instance = new Config();

    /**
     * Gson fills these fields by name. A field missing from the file keeps the default written
     * here, since the class has a no-argument constructor for Gson to build it with.
     */
    @Environment(EnvType.CLIENT)
    public static class Config {
        public boolean enabled = false;
        public boolean showTooltips = true;
        public boolean hideRecipeBook = false;
        /** InvButtons: the button sets by profile name, and the one shown. */
        public Map<String, List<InvButton>> profiles = new LinkedHashMap<>(Map.of("Default", new ArrayList<>()));
        /**
         * Starts as the key of the single entry that profiles is created with.
         */
        public String activeProfile = "Default";
    }

    /**
     * A missing file leaves the defaults in place. A read or parse failure is logged and keeps the
     * current instance. An empty file makes Gson return null, which the null check treats the same
     * way.
     */
    public static void load() {
        if (!FILE.exists()) return;
        try (FileReader reader = new FileReader(FILE)) {
            Config loaded = GSON.fromJson(reader, Config.class);
            if (loaded != null) instance = loaded;
        } catch (Exception e) {
            LOGGER.warn("Failed to load " + FILE, e);
        }
    }

    /**
     * mkdirs creates the config directory if it is absent, so the writer can open the file. A
     * write failure is only logged, so callers never see an exception.
     */
    public static void save() {
        FILE.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(FILE)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            LOGGER.warn("Failed to save " + FILE, e);
        }
    }

    @Override
    public void onInitializeClient() {
        // Runs before ModuleManager.init because the module constructors read the loaded instance.
        load();
        // Registered first, so the modules' tick listeners read this tick's dungeon state.
        DungeonUtils.init();
        ModuleManager.init();
        // Module config is loaded after ModuleManager.init, so the modules it belongs to already
        // exist.
        ConfigManager.load();
        CustomPlayerScaleManager.init();
        AutoPetRuleTitleModule.init();
        BatDeathAlertModule.init();

        // Runs every HUD frame. The pet notification is drawn first, so the Spotify overlay is
        // drawn after it and lands on top where the two overlap.
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            renderPetNotification(drawContext);
            SpotifyOverlayModule spotify = ModuleManager.getModule(SpotifyOverlayModule.class);
            if (spotify != null) spotify.renderInGameHud(drawContext);
        });
        // The dispatcher is handed in by the callback, and the whole xa tree is added to it.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerCommands(dispatcher));
    }

    /**
     * The title is centred on the screen, moved by the AutoPet module's offsets and drawn at its
     * scale; the subtitle sits one line below it.
     */
    private static void renderPetNotification(class_332 drawContext) {
        PetNotification notification = HudState.PET_NOTIFICATION;
        AutoPetRuleTitleModule module = ModuleManager.getModule(AutoPetRuleTitleModule.class);
        // Nothing is drawn while no notification is active, or when the AutoPet module is not
        // registered.
        if (!notification.isActive() || module == null) return;
        class_310 mc = class_310.method_1551();
        float scale = (float) module.getHudScale();
        // The position is divided by the scale because the matrix is scaled before drawing. For
        // example, a centre of 480 plus an offset of 20 at scale 2 gives x = 250, which is drawn
        // back at 500.
        int x = (int) ((mc.method_22683().method_4486() / 2 + module.getHudOffsetX()) / scale);
        int y = (int) ((mc.method_22683().method_4502() / 2 + module.getHudOffsetY()) / scale);
        // The push and pop bracket the scale, so HUD drawing after this method is not scaled.
        drawContext.method_51448().pushMatrix();
        drawContext.method_51448().scale(scale, scale);
        RenderUtils.drawCenteredText(drawContext, mc.field_1772, notification.getTitle().getString(), x, y, 0xFFFFFFFF, true);
        // The subtitle sits field_2000 plus one unit below the title, in the same scaled space.
        RenderUtils.drawCenteredText(drawContext, mc.field_1772, notification.getSubtitle().getString(), x, y + mc.field_1772.field_2000 + 1, 0xFFFFFFFF, true);
        drawContext.method_51448().popMatrix();
    }

    /**
     * Builds one literal tree rooted at xa. Each debug subcommand runs bare. procs and pf also
     * take a single-word argument: a proc type, or a player name. Bare pf passes the local
     * player's method_7334().name() instead.
     */
    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("xa")
                .executes(ctx -> {
                    class_310.method_1551().execute(KotlinGuiBridge::openConfigScreen);
                    // Brigadier treats the returned 1 as a successful command.
                    return 1;
                })
                .then(ClientCommandManager.literal("title").executes(ctx -> debug(d -> d.enableTitleTest, () -> {
                    class_310 mc = class_310.method_1551();
                    mc.field_1705.method_34004(class_2561.method_30163("§aXenAddons title test"));
                    mc.field_1705.method_34001(10, 40, 10);
                })))
                .then(ClientCommandManager.literal("petrule").executes(ctx -> debug(d -> d.enablePetRuleTest, () -> {
                    AutoPetRuleTitleModule module = ModuleManager.getModule(AutoPetRuleTitleModule.class);
                    if (module != null) module.debugTrigger();
                })))
                .then(ClientCommandManager.literal("ticlass").executes(ctx -> debug(d -> d.enableTiclassTest, () ->
                        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(
                                class_2561.method_30163("You have selected the Mage Dungeon Class!"), false))))
                .then(ClientCommandManager.literal("secretroom").executes(ctx -> debug(d -> d.enableSecretRoomTest, XenAddons::printSecretRoom)))
                .then(ClientCommandManager.literal("procs")
                        .executes(ctx -> debug(d -> d.enableProcsTest, () -> {
                            // Bare procs fires the generic proc alert. The procs type form below
                            // passes its word to debugTriggerProc instead.
                            InvisibilityTimerModule module = ModuleManager.getModule(InvisibilityTimerModule.class);
                            if (module != null) module.debugTriggerProcAlert();
                        }))
                        .then(ClientCommandManager.argument("type", StringArgumentType.word()).executes(ctx -> debug(d -> d.enableProcsTest, () -> {
                            InvisibilityTimerModule module = ModuleManager.getModule(InvisibilityTimerModule.class);
                            if (module != null) module.debugTriggerProc(StringArgumentType.getString(ctx, "type"));
                        }))))
                .then(ClientCommandManager.literal("pf")
                        .executes(ctx -> debug(d -> d.enablePfStatsTest, () ->
                                DungeonsStatsPFModule.debugTrigger(class_310.method_1551().field_1724.method_7334().name())))
                        .then(ClientCommandManager.argument("name", StringArgumentType.word()).executes(ctx -> debug(d -> d.enablePfStatsTest, () ->
                                DungeonsStatsPFModule.debugTrigger(StringArgumentType.getString(ctx, "name")))))));
    }

    /**
     * Runs a debug trigger only while the Debug module and its flag are on.
     */
    private static int debug(java.util.function.Function<DebugModule, BooleanSetting> flag, Runnable trigger) {
        DebugModule debug = ModuleManager.getModule(DebugModule.class);
        // A blocked command returns 0 and runs nothing. The flag function picks the DebugModule
        // setting that gates the command; for example, d -> d.enablePfStatsTest gates pf.
        if (debug == null || !debug.isEnabled() || !flag.apply(debug).getValue()) return 0;
        trigger.run();
        return 1;
    }

    /**
     * Prints the scanned room's name, the rotation and corner that RoomDirectionUtils reads, and
     * then the route step's index and raw JSON. The direction and corner print as null when no
     * marker was found.
     */
    private static void printSecretRoom() {
        if (DungeonScanner.currentRoom == null) {
            ChatUtils.info("No scanned room");
            return;
        }
        ChatUtils.info("Room: " + DungeonScanner.currentRoom.getName() + ", rotation " + RoomDirectionUtils.roomDirection()
                + ", corner " + RoomDirectionUtils.roomCorner());
        // A room with no route data leaves OnEnterNewRoom.currentRoom null, and a completed route
        // leaves the waypoints null. Both cases print No route step.
        if (OnEnterNewRoom.currentRoom == null || OnEnterNewRoom.currentRoom.currentSecretWaypoints == null) {
            ChatUtils.info("No route step");
        } else {
            ChatUtils.info("Step " + OnEnterNewRoom.currentRoom.currentSecretIndex + ": " + OnEnterNewRoom.currentRoom.currentSecretWaypoints);
        }
    }
}
