/*
 * Client module that draws the current dungeon room's secret route and lets two keybinds step
 * through it. The constructor wires everything together: it registers the GUI settings, starts
 * DungeonScanner and SecretRoutesEvents, installs onPreRender as AnotherRenderingUtil's pre-render
 * callback, and hooks an end-of-tick handler. While the module is enabled, each tick checks for a
 * room change, forwards the tick to SecretRoutesEvents, and turns fresh key presses into
 * nextSecret or previousSecret calls on OnEnterNewRoom.currentRoom. Each frame, onPreRender copies
 * line width and box alpha into AnotherRenderingUtil's static fields and passes the room's
 * waypoints and current index to SecretUtils.
 */
package ellalin.xenaddons.features.impl.dungeons;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.AnotherRenderingUtil;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.LocationUtils;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.OnEnterNewRoom;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.SecretRouteProgressTracker;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.SecretRoutesEvents;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.SecretUtils;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonScanner;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.settings.ColorSetting;
import ellalin.xenaddons.settings.KeybindSetting;
import ellalin.xenaddons.settings.NumberSetting;

/**
 * SecretRoutes module.
 * Displays secret routes in dungeons.
 */
@Environment(EnvType.CLIENT)
public class SecretRoutesModule extends ellalin.xenaddons.features.Module {

    /**
     * Set by the constructor, so it refers to the most recently constructed module.
     */
    public static SecretRoutesModule INSTANCE;

    // Core settings
    public final BooleanSetting renderRoutes = new BooleanSetting("Render Routes", true);
    public final BooleanSetting wholeRoute = new BooleanSetting("Full route", false);
    public final BooleanSetting allSteps = new BooleanSetting("Render steps", false);
    public final BooleanSetting allSecrets = new BooleanSetting("All secrets", false);
    public final BooleanSetting renderLines = new BooleanSetting("Render Lines", true);
    public final ColorSetting lineColor = new ColorSetting("Line color", new Color(255, 0, 0).getRGB());
    /**
     * Default 2, range 1 to 10 in steps of 1; onPreRender casts it to float and stores it in
     * AnotherRenderingUtil.boxLineWidth on every frame.
     */
    public final NumberSetting lineWidth = new NumberSetting("Line width", 2.0, 1.0, 10.0, 1.0);
    /**
     * Range 0 to 1 in steps of 0.1; it is copied each frame into
     * AnotherRenderingUtil.filledBoxAlpha.
     */
    public final NumberSetting boxAlpha = new NumberSetting("Box Alpha", 1.0, 0.0, 1.0, 0.1);

    // Visibility settings
    public final BooleanSetting renderEtherwarps = new BooleanSetting("Etherwarps", true);
    public final BooleanSetting renderMines = new BooleanSetting("Mines", true);
    public final BooleanSetting renderInteracts = new BooleanSetting("Interacts", false);
    public final BooleanSetting renderSuperboom = new BooleanSetting("Superbooms", true);
    public final BooleanSetting renderEnderpearls = new BooleanSetting("Enderpearls", false);
    public final BooleanSetting renderSecretsItem = new BooleanSetting("Item secrets", false);
    public final BooleanSetting renderSecretInteract = new BooleanSetting("Interact secrets", false);
    public final BooleanSetting renderSecretBat = new BooleanSetting("Bat secrets", false);
    public final BooleanSetting playerWaypointLine = new BooleanSetting("Player waypoint line", false);

    // Full block settings
    public final BooleanSetting etherwarpFullBlock = new BooleanSetting("Etherwarp full block", false);
    public final BooleanSetting mineFullBlock = new BooleanSetting("Mine full block", false);
    public final BooleanSetting interactsFullBlock = new BooleanSetting("Interacts full block", false);
    public final BooleanSetting superboomsFullBlock = new BooleanSetting("Superbooms full block", false);
    public final BooleanSetting enderpearlFullBlock = new BooleanSetting("Enderpearl full block", false);
    public final BooleanSetting secretsItemFullBlock = new BooleanSetting("Item full block", false);
    public final BooleanSetting secretsInteractFullBlock = new BooleanSetting("Interact full block", false);
    public final BooleanSetting secretsBatFullBlock = new BooleanSetting("Bat full block", false);

    // Keys stepping the route by hand
    public final KeybindSetting nextSecretKey = new KeybindSetting("Next secret", -1);
    public final KeybindSetting previousSecretKey = new KeybindSetting("Previous secret", -1);

    /**
     * Pressed state from the last tick, used to step once per press.
     */
    private boolean nextPressed = false;
    private boolean previousPressed = false;

    public SecretRoutesModule() {
        super("SecretRoutes", "Displays secret routes in dungeons", Category.DUNGEON);
        INSTANCE = this;

        // Render steps off by default
        allSteps.setValue(false);

        // Register settings
        registerSetting(renderRoutes);
        registerSetting(renderLines);
        registerSetting(lineColor);
        registerSetting(lineWidth);
        registerSetting(boxAlpha);
        registerSetting(renderEtherwarps);
        registerSetting(renderMines);
        registerSetting(renderInteracts);
        registerSetting(renderSuperboom);
        registerSetting(renderEnderpearls);
        registerSetting(renderSecretsItem);
        registerSetting(renderSecretInteract);
        registerSetting(renderSecretBat);
        registerSetting(nextSecretKey);
        registerSetting(previousSecretKey);

        // Initialize the secret routes system
        DungeonScanner.init();
        AnotherRenderingUtil.register();
        // The callback stays installed whether or not the module is enabled, which is why
        // onPreRender checks isEnabled itself.
        AnotherRenderingUtil.preRenderCallback = this::onPreRender;

        SecretRoutesEvents.init();

        // Register client tick
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (isEnabled()) {
                // This runs first in the tick, so the event tick and the key handling below act
                // after this tick's room check.
                OnEnterNewRoom.checkForNewRoom();
                SecretRoutesEvents.onTick(client);
                // Keys step the route only when no screen is open.
                boolean next = nextSecretKey.isPressed(), previous = previousSecretKey.isPressed();
                // A step happens only on the tick a key goes from up to down. Holding next for
                // three ticks gives next/nextPressed pairs of true/false, then true/true, then
                // true/true, so it steps once.
                if (next && !nextPressed && client.field_1755 == null) nextSecret();
                if (previous && !previousPressed && client.field_1755 == null) previousSecret();
                // The pressed state is stored even when an open screen blocked the step, so a key
                // still held when the screen closes does not fire.
                nextPressed = next;
                previousPressed = previous;
            }
        });
    }

    /**
     * Jump to next secret in current room.
     */
    public void nextSecret() {
        // When no room is known the key press does nothing.
        if (OnEnterNewRoom.currentRoom != null) {
            OnEnterNewRoom.currentRoom.nextSecretKeybind();
        }
    }

    /**
     * Jump to previous secret in current room.
     */
    public void previousSecret() {
        if (OnEnterNewRoom.currentRoom != null) {
            OnEnterNewRoom.currentRoom.lastSecretKeybind();
        }
    }

    /**
     * Called before world render - renders the secret routes.
     */
    private void onPreRender() {
        // Each guard returns before any drawing: the module is disabled or route rendering is off,
        // the player is outside dungeons, or there is no current room.
        if (!isEnabled() || !renderRoutes.getValue()) return;

        if (!LocationUtils.isInDungeons()) return;
        if (OnEnterNewRoom.currentRoom == null) return;
        // A completed room is recorded in SecretRouteProgressTracker, so later frames stop at the
        // tracker check below even if this room's isCompleted() stops returning true.
        if (OnEnterNewRoom.currentRoom.isCompleted()) {
            SecretRouteProgressTracker.markCurrentRoomCompleted();
            return;
        }
        if (SecretRouteProgressTracker.isCurrentRoomCompleted()) return;

        // Update render settings from GUI
        AnotherRenderingUtil.boxLineWidth = (float) lineWidth.getValue().doubleValue();
        AnotherRenderingUtil.filledBoxAlpha = (float) boxAlpha.getValue().doubleValue();

        try {
            // When there are no waypoints, only the locked chest and lever rendering runs.
            if (OnEnterNewRoom.currentRoom.currentSecretWaypoints != null) {
                SecretUtils.renderingCallback(
                    OnEnterNewRoom.currentRoom.currentSecretWaypoints,
                    OnEnterNewRoom.currentRoom.currentSecretIndex
                );
            }
            SecretUtils.renderLockedChestLever();
        } catch (Exception e) {
            // Any exception from rendering is printed and swallowed so that it does not escape the
            // render callback. If renderingCallback throws, renderLockedChestLever is skipped for
            // that frame.
            e.printStackTrace();
        }
    }
}
