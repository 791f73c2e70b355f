/*
 * Shows a block of muted, word-wrapped text sized to fit its content. The text is measured once at
 * construction to fix the row height. The text itself is stored in a transparent Text child, and
 * onRender draws the visible wrapped copy at the same offset. The row stacks after its previous
 * sibling.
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
import xyz.meowing.vexel.utils.render.NVGRenderer

@Environment(EnvType.CLIENT)
class TextParagraphElement(text: String) : VexelElement<TextParagraphElement>() {
    private val scale = Panel.WIDTH / 240f
    private val textSize = 14f * scale
    /**
     * The wrap width leaves a 6 scaled unit margin on each side, matching the 6 unit x offset used
     * for the text.
     */
    private val contentWidth = Panel.WIDTH - 12f * scale

    init {

        val bounds = NVGRenderer.wrappedTextBounds(
            text = text,
            maxWidth = contentWidth,
            size = textSize,
            font = NVGRenderer.defaultFont
        )
        // This treats the bounds as min x, min y, max x, max y, so the height is max y minus min
        // y.
        val textHeight = bounds[3] - bounds[1]

        // The extra 16 scaled units give 8 above the text, matching the y offset, and 8 below it.
        // The height is set only here, so later changes to the text do not resize the row.
        setSizing(Panel.WIDTH, Size.Pixels, textHeight + (16f * scale), Size.Pixels)
        setPositioning(Pos.ParentPixels, Pos.AfterSibling)

        // The child only holds the text, drawn fully transparent, so the wrapped copy from onRender
        // is the only one seen.
        Text(
            text = text,
            color = 0,
            size = textSize,
        ).setPositioning(6f * scale, Pos.ParentPixels, 8f * scale, Pos.ParentPixels)
            .childOf(this)
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        // Only the first child is read. If it is missing or is not a Text, nothing is drawn.
        children.firstOrNull()?.let { element ->
            if (element is Text) {
                NVGRenderer.drawWrappedString(
                    text = element.text,
                    x = x + 6f * scale,
                    y = y + 8f * scale,
                    width = contentWidth,
                    fontSize = textSize,
                    color = Theme.TextMuted.color,
                    font = NVGRenderer.defaultFont
                )
            }
        }
    }
}
