/*
 * Hosts the config panels on one screen and forwards input to them after converting GUI
 * coordinates to window pixels by multiplying by pixelRatio. All panels draw inside a single
 * NVGRenderer frame that begins before them and ends after them. Clicks, key presses and typed
 * characters stop at the first panel that handles them, while release and drag events go to every
 * panel.
 */
package ellalin.xenaddons.gui.config.ui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_11909
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

import ellalin.xenaddons.config.ConfigManager
import ellalin.xenaddons.gui.config.ui.panels.Panel

import xyz.meowing.vexel.utils.render.NVGRenderer

/**
 * The config screen: one Panel per category, side by side. The panels are laid out in window
 * pixels (GUI coordinates times the GUI scale) and rebuilt each time the screen opens, so a new
 * theme colour shows on reopening. Closing saves the config.
 */
@Environment(EnvType.CLIENT)
object ClickGUI : class_437(class_2561.method_30163("XenAddons")) {
    private val panels = mutableListOf<Panel>()

    /**
     * Read on each access, so a GUI scale change made while the screen is open applies at once.
     */
    private val pixelRatio get() = class_310.method_1551().method_22683().method_4495().toFloat()

    override fun init() {
        panels.clear()
        ellalin.xenaddons.gui.managers.config.ConfigManager.categories.forEachIndexed { i, category ->
            panels += Panel(category, 10f + i * (Panel.WIDTH + 10f), 10f)
        }
    }

    override fun render(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        NVGRenderer.beginFrame(context, pixelRatio)
        // The mouse position is scaled into the same window pixels the panels are laid out in.
        panels.forEach { it.render(mouseX * pixelRatio, mouseY * pixelRatio) }
        NVGRenderer.endFrame()
    }

    override fun mouseClicked(click: class_11909, doubled: Boolean): Boolean =
        panels.any { it.mouseClicked(click.comp_4798().toFloat() * pixelRatio, click.comp_4799().toFloat() * pixelRatio, click.method_74245()) }

    override fun mouseReleased(click: class_11909): Boolean {
        panels.forEach { it.mouseReleased(click.comp_4798().toFloat() * pixelRatio, click.comp_4799().toFloat() * pixelRatio, click.method_74245()) }
        // Reports the release as handled whether or not a panel used it.
        return true
    }

    override fun mouseDragged(click: class_11909, deltaX: Double, deltaY: Double): Boolean {
        panels.forEach { it.mouseDragged(click.comp_4798().toFloat() * pixelRatio, click.comp_4799().toFloat() * pixelRatio) }
        return true
    }

    /**
     * Keys no panel takes fall through to the screen's default handling, which includes closing on
     * Escape.
     */
    override fun keyPressed(keyCode: Int, scanCode: Int, modifiers: Int): Boolean =
        panels.any { it.keyPressed(keyCode) } || super.keyPressed(keyCode, scanCode, modifiers)

    /**
     * Typed characters reach only the panels.
     */
    override fun charTyped(chr: Char, modifiers: Int): Boolean = panels.any { it.charTyped(chr) }

    override fun close() {
        ConfigManager.save()
        super.close()
    }
}
