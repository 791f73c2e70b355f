/*
 * Builds one category's column on the config screen. It holds a fixed-width header, then for each
 * feature a ModuleRow followed by an empty options Rectangle, all stacked with Pos.AfterSibling.
 * The column's height is left to Size.Auto. A right click on a row fills its Rectangle from the
 * feature's OptionElements through ElementRenderer, with ConfigManager.onConfigUpdate as the
 * write-back, or empties it again.
 */
package ellalin.xenaddons.gui.config.ui.panels

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.elements.base.ElementRenderer
import ellalin.xenaddons.gui.managers.config.CategoryElement
import ellalin.xenaddons.gui.managers.config.ConfigManager
import ellalin.xenaddons.gui.managers.config.FeatureElement
import ellalin.xenaddons.gui.ui.Theme

import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Rectangle
import xyz.meowing.vexel.components.core.Text
import xyz.meowing.vexel.utils.render.NVGRenderer

/**
 * One category's column: a header, then a row per module. A left click on a row runs the module's
 * onClick(); a right click shows or hides its option elements under the row.
 */
@Environment(EnvType.CLIENT)
class Panel(category: CategoryElement, left: Float, top: Float) : VexelElement<Panel>() {
    companion object {
        /**
         * The elements derive their scale as WIDTH / 240 and their row height from HEADER_HEIGHT,
         * so changing these resizes every config row.
         */
        const val WIDTH = 360f
        const val HEADER_HEIGHT = 30f
    }

    init {
        setSizing(WIDTH, Size.Pixels, 0f, Size.Auto)
        setPositioning(left, Pos.ParentPixels, top, Pos.ParentPixels)

        val header = Rectangle(Theme.Primary.color)
            .setSizing(WIDTH, Size.Pixels, HEADER_HEIGHT, Size.Pixels)
            .setPositioning(Pos.ParentPixels, Pos.AfterSibling)
            .childOf(this)
        Text(category.name, Theme.Text.color, fontSize = 18f)
            .setPositioning(0f, Pos.ParentCenter, 0f, Pos.ParentCenter)
            .childOf(header)

        for (feature in category.features) {
            // Created empty with auto height, so it takes no space until options are attached.
            val options = Rectangle(Theme.BgDark.color)
                .setSizing(WIDTH, Size.Pixels, 0f, Size.Auto)
                .setPositioning(Pos.ParentPixels, Pos.AfterSibling)
            // The row is attached before its Rectangle so that AfterSibling places the options
            // directly under their own row.
            ModuleRow(feature, options).childOf(this)
            options.childOf(this)
        }
    }

    private class ModuleRow(private val feature: FeatureElement, private val options: Rectangle) : VexelElement<ModuleRow>() {
        init {
            setSizing(WIDTH, Size.Pixels, HEADER_HEIGHT, Size.Pixels)
            setPositioning(Pos.ParentPixels, Pos.AfterSibling)
        }

        override fun onMouseClick(mouseX: Float, mouseY: Float, button: Int): Boolean {
            when (button) {
                0 -> feature.module.onClick()
                // Existing children mean the options are showing, so a right click removes them;
                // each is destroyed while walking a copy of the children.
                1 -> if (options.children.isNotEmpty()) {
                    options.children.toList().forEach { it.destroy() }
                } else {
                    for (option in feature.options) {
                        val renderer = ElementRenderer(option.element, ConfigManager::onConfigUpdate)
                        // shouldShow is asked only when the options are opened, so its answer
                        // isn't checked again until the row is closed and reopened.
                        if (renderer.shouldShow()) renderer.createAndAttach(options)
                    }
                }
                else -> return false
            }
            return true
        }

        override fun onRender(mouseX: Float, mouseY: Float) {
            // The name is drawn (30 - 16) / 2 = 7 below the row top and turns Primary while the
            // module is enabled.
            NVGRenderer.rect(x, y, width, height, if (isHovered) Theme.BgLight.color else Theme.Bg.color)
            val color = if (feature.module.isEnabled) Theme.Primary.color else Theme.Text.color
            NVGRenderer.text(feature.module.name, x + 8f, y + (height - 16f) / 2f, 16f, color)
        }
    }
}
