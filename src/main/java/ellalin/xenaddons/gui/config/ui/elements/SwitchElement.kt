/*
 * Builds one settings row with the name label on the left and an on/off switch on the right. The
 * row is as wide as the panel, as tall as the panel header, and stacks after the previous sibling.
 * Callers listen for changes through the public switch.
 */
package ellalin.xenaddons.gui.config.ui.elements

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme

import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Text
import xyz.meowing.vexel.elements.Switch

@Environment(EnvType.CLIENT)
class SwitchElement(
    name: String,
    initialValue: Boolean
) : VexelElement<SwitchElement>(){
    /**
     * All sizes are written for a panel 240 wide and multiplied by this ratio, so a panel 480 wide
     * gives a scale of 2 and a switch 80 by 32.
     */
    private val scale = Panel.WIDTH / 240f
    private val label: Text
    val switch: Switch

    init {
        label = Text(
            text = name,
            color = Theme.Text.color,
            size = 16f * scale,
        ).setPositioning(6f, Pos.ParentPixels, 0f, Pos.ParentCenter).childOf(this)

        // The setEnabled call at the end of init asks to trigger onValueChange, but
        // ElementRenderer adds its listener in apply, after this constructor returns, so that
        // first call does not reach the config update.
        switch = Switch(
            thumbColor = 0xFFFFFFFF.toInt(),
            trackEnabledColor = Theme.Success.color,
            trackDisabledColor = Theme.BgDark.color,
            thumbRadius = 5f * scale,
            trackRadius = 5f * scale,
            thumbWidth = 12f * scale,
            thumbHeight = 12f * scale,
            padding = floatArrayOf(0f, 0f, 0f, 0f),
        ).setSizing(40f * scale, Size.Pixels, 16f * scale, Size.Pixels)
            .setPositioning(-5f, Pos.ParentPixels, 0f, Pos.ParentCenter)
            .alignRight().childOf(this)

        setSizing(Panel.WIDTH, Size.Pixels, Panel.HEADER_HEIGHT, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)

        // Set initial value without animation
        switch.setEnabled(initialValue, animate = false, triggerOnValueChange = true)
    }

    override fun onRender(mouseX: Float, mouseY: Float) {

    }
}
