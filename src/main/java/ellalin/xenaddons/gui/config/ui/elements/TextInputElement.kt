/*
 * Builds a settings row with the name label at the top left and an editable text field centred
 * under it. The row stacks after the previous sibling. Callers read and watch the value through
 * the public input. The field's built-in hover colour is turned off and replaced by a 200 ms fade
 * of its background on enter and exit.
 */
package ellalin.xenaddons.gui.config.ui.elements

import java.awt.Color

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment

import ellalin.xenaddons.gui.config.ui.panels.Panel
import ellalin.xenaddons.gui.ui.Theme

import xyz.meowing.vexel.animations.EasingType
import xyz.meowing.vexel.animations.colorTo
import xyz.meowing.vexel.components.base.Pos
import xyz.meowing.vexel.components.base.Size
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.components.core.Text
import xyz.meowing.vexel.elements.TextInput

@Environment(EnvType.CLIENT)
class TextInputElement(
    name: String,
    initialValue: String,
    private val placeholder: String
) : VexelElement<TextInputElement>() {
    private val scale = Panel.WIDTH / 240f
    /**
     * java.awt.Color(int) ignores the alpha byte, so this brightened hover colour is always fully
     * opaque.
     */
    private val hoverEnterColor = Color(Theme.BgLight.color).brighter().rgb
    private val label: Text
    val input: TextInput

    init {
        label = Text(
            text = name,
            color = Theme.Text.color,
            size = 16f * scale
        ).setPositioning(6f * scale, Pos.ParentPixels, 6f * scale, Pos.ParentPixels)
            .childOf(this)

        // The field is 230 scaled units wide and centred in a 240 unit row, leaving 5 units on
        // each side. It sits 28 units down, below the label drawn at 6, and its height is left to
        // the widget.
        input = TextInput(
            text = initialValue,
            placeholder = placeholder,
            backgroundColor = Theme.BgLight.color,
            outline = Theme.Border.color,
            hoverColor = null,
        ).setSizing(230f * scale, Size.Pixels, 0f, Size.Auto)
            .setPositioning(0f, Pos.ParentCenter, 28f * scale, Pos.ParentPixels)
            .childOf(this)

        // The fixed height of 58 scaled units covers the label and the field. It does not follow
        // the field's auto height.
        setSizing(Panel.WIDTH, Size.Pixels, 58f * scale, Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)

        // Both fades start from the current background colour, so leaving before the enter fade
        // ends reverses it smoothly back to BgLight.
        input.onHover(
            onEnter = { _, _ ->
                input.background.colorTo(
                    hoverEnterColor,
                    200,
                    EasingType.EASE_IN
                )
            },
            onExit = { _, _ ->
                input.background.colorTo(
                    Theme.BgLight.color,
                    200,
                    EasingType.EASE_IN
                )
            }
        )
    }

    override fun onRender(mouseX: Float, mouseY: Float) {

    }
}
