/*
 * Lets the user reposition and rescale HUD elements of three modules by dragging and scrolling
 * over their previews. Each element is a HudItem wrapping a module's getters, setters and preview
 * draw function, so every edit writes straight into that module's settings. bounds derives each
 * element's on-screen box from sample text, scale and anchor. itemAt hit-tests those boxes, and
 * the drag handlers move an item by the mouse's travel since the press. A module that
 * ModuleManager does not return contributes no item.
 */
package ellalin.xenaddons.gui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_11909
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

import ellalin.xenaddons.config.ConfigManager
import ellalin.xenaddons.features.ModuleManager
import ellalin.xenaddons.features.impl.dungeons.AutoPetRuleTitleModule
import ellalin.xenaddons.features.impl.dungeons.InvisibilityTimerModule
import ellalin.xenaddons.features.impl.misc.SpotifyOverlayModule
import ellalin.xenaddons.utils.RenderUtils

/**
 * Shows a preview of each positioned HUD element with a border around it. Dragging an element
 * moves it, scrolling over it changes its scale (the setting keeps it in range). Closing saves
 * the config and returns to the parent screen.
 */
@Environment(EnvType.CLIENT)
open class HudEditorScreen(private val parent: class_437?) : class_437(class_2561.method_30163("Edit HUD")) {
    private val mc = class_310.method_1551()

    /**
     * One movable element. x is the offset from the screen's horizontal centre; y is either
     * absolute or, when fromCenterY, an offset from the vertical centre.
     */
    private class HudItem(
        val lines: () -> List<String>,
        val leftAligned: Boolean,
        val fromCenterY: Boolean,
        val draw: (class_332) -> Unit,
        val getX: () -> Int, val setX: (Int) -> Unit,
        val getY: () -> Int, val setY: (Int) -> Unit,
        val getScale: () -> Double, val setScale: (Double) -> Unit
    )

    /**
     * Built once when the screen is constructed. Each item's lines are sample text used only to
     * size its box; draw renders the module's own preview.
     */
    private val items = buildList {
        ModuleManager.getModule(SpotifyOverlayModule::class.java)?.let { m ->
            add(HudItem({ listOf("§6Spotify §7> §aAuthor §7- §bSong Title") }, true, false, m::renderPreview,
                m::getHudOffsetX, m::setHudOffsetX, m::getHudY, m::setHudY, m::getHudScale, m::setHudScale))
        }
        // The invisibility timer module contributes two items, its timer and its alert, each with
        // its own offset and scale.
        ModuleManager.getModule(InvisibilityTimerModule::class.java)?.let { m ->
            add(HudItem({ listOf(m.getDisplayText(true)) }, false, false, m::renderPreview,
                m::getHudOffsetX, m::setHudOffsetX, m::getHudY, m::setHudY, m::getHudScale, m::setHudScale))
            add(HudItem({ listOf("Bonzo") }, false, false, m::renderAlertPreview,
                m::getAlertHudOffsetX, m::setAlertHudOffsetX, m::getAlertHudY, m::setAlertHudY, m::getAlertHudScale, m::setAlertHudScale))
        }
        // Only the pet title has fromCenterY set, so its y setting is an offset from the screen's
        // middle.
        ModuleManager.getModule(AutoPetRuleTitleModule::class.java)?.let { m ->
            add(HudItem({ listOf(PET_TITLE, PET_SUBTITLE) }, false, true, { context -> drawPetPreview(context, m) },
                m::getHudOffsetX, m::setHudOffsetX, m::getHudOffsetY, m::setHudOffsetY, m::getHudScale, m::setHudScale))
        }
    }

    private var dragging: HudItem? = null
    private var dragStartMouseX = 0.0
    private var dragStartMouseY = 0.0
    private var dragStartX = 0
    private var dragStartY = 0

    /** The pet title the entry point draws, with a sample pet: centred, subtitle one line below. */
    private fun drawPetPreview(context: class_332, module: AutoPetRuleTitleModule) {
        val scale = module.getHudScale().toFloat()
        // Dividing the anchor by scale before the matrix is scaled puts the text's centre back on
        // the anchor: with a width of 400, an offset of 20 and a scale of 2, x = 220 / 2 = 110,
        // which is drawn at 220.
        val x = ((mc.method_22683().method_4486() / 2 + module.getHudOffsetX()) / scale).toInt()
        val y = ((mc.method_22683().method_4502() / 2 + module.getHudOffsetY()) / scale).toInt()
        // Push and pop keep the scale from reaching later draws.
        context.method_51448().pushMatrix()
        context.method_51448().scale(scale, scale)
        RenderUtils.drawCenteredText(context, mc.field_1772, PET_TITLE, x, y, -1, true)
        // The subtitle sits one font line plus one pixel below the title.
        RenderUtils.drawCenteredText(context, mc.field_1772, PET_SUBTITLE, x, y + mc.field_1772.field_2000 + 1, -1, true)
        context.method_51448().popMatrix()
    }

    /** x, y, width, height of the item on screen. */
    private fun bounds(item: HudItem): IntArray {
        val scale = item.getScale()
        val lines = item.lines()
        // Width is the widest line times scale; height gives each line the font height plus one
        // pixel. Two lines with a font height of 9 at scale 1.5 give 2 * 10 * 1.5 = 30.
        val width = (lines.maxOf { mc.field_1772.method_1727(it) } * scale).toInt()
        val height = ((lines.size * (mc.field_1772.field_2000 + 1)) * scale).toInt()
        val anchorX = mc.method_22683().method_4486() / 2 + item.getX()
        // Centred items are anchored at their middle, left-aligned items at their left edge.
        val x = if (item.leftAligned) anchorX else anchorX - width / 2
        // Most items use y as absolute; the pet title adds half the screen height.
        val y = item.getY() + if (item.fromCenterY) mc.method_22683().method_4502() / 2 else 0
        return intArrayOf(x, y, width, height)
    }

    /** The smallest item under the cursor, so one lying inside a bigger one can still be taken. */
    private fun itemAt(mouseX: Double, mouseY: Double): HudItem? = items.map { it to bounds(it) }
        .filter { (_, b) -> mouseX >= b[0] && mouseX < b[0] + b[2] && mouseY >= b[1] && mouseY < b[1] + b[3] }
        .minByOrNull { (_, b) -> b[2] * b[3] }?.first

    override fun render(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        for (item in items) {
            item.draw(context)
            val b = bounds(item)
            // The item being dragged gets an opaque yellow border, the others a half-transparent
            // white one.
            RenderUtils.drawBorder(context, b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, if (item === dragging) 0xFFFFFF55.toInt() else 0x80FFFFFF.toInt())
        }
    }

    override fun mouseClicked(click: class_11909, doubled: Boolean): Boolean {
        // A click on empty space returns false and starts no drag.
        val item = itemAt(click.comp_4798(), click.comp_4799()) ?: return false
        dragging = item
        dragStartMouseX = click.comp_4798()
        dragStartMouseY = click.comp_4799()
        // Keeps the settings from press time. Dragging adds the mouse's total travel to them, so
        // truncation does not build up across drag events.
        dragStartX = item.getX()
        dragStartY = item.getY()
        return true
    }

    override fun mouseDragged(click: class_11909, deltaX: Double, deltaY: Double): Boolean {
        val item = dragging ?: return false
        // The setters receive absolute new values, not per-event deltas.
        item.setX(dragStartX + (click.comp_4798() - dragStartMouseX).toInt())
        item.setY(dragStartY + (click.comp_4799() - dragStartMouseY).toInt())
        return true
    }

    override fun mouseReleased(click: class_11909): Boolean {
        dragging = null
        return true
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val item = itemAt(mouseX, mouseY) ?: return false
        // Each scroll step changes the scale by 0.1, rounded to two decimals so repeated steps do
        // not leave values such as 1.2000000000000002.
        item.setScale(Math.round((item.getScale() + verticalAmount * 0.1) * 100) / 100.0)
        return true
    }

    override fun close() {
        // The setters already changed the settings during editing; this call writes them to disk.
        ConfigManager.save()
        mc.method_1507(parent)
    }

    private companion object {
        const val PET_TITLE = "§6Golden Dragon"
        const val PET_SUBTITLE = "§cAutopet§r"
    }
}
