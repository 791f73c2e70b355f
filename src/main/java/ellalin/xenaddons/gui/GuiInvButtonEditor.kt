/*
 * Edits the active profile's inventory buttons against a 176x166 outline centred like the
 * inventory screen. A click goes first to the screen's widgets, then to InvButton.at to pick a
 * button. A right click removes it; any other click starts a drag that rewrites the button's
 * offsets on each drag event until release. Offsets are stored relative to the outline's top-left
 * corner, the same origin InvButton.drawAll and at use, and changes are saved only on close.
 */
package ellalin.xenaddons.gui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_11909
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_342
import net.minecraft.class_437

import ellalin.xenaddons.XenAddons
import ellalin.xenaddons.features.impl.misc.InvButton
import ellalin.xenaddons.utils.RenderUtils

/**
 * The active profile's buttons over the inventory's outline. Dragging a button moves it, a right
 * click removes it, "Add" adds one with the command typed in the field. Closing saves and returns
 * to the parent.
 */
@Environment(EnvType.CLIENT)
class GuiInvButtonEditor(private val parent: class_437?) : class_437(class_2561.method_30163("Edit Inventory Buttons")) {
    private var left = 0
    private var top = 0
    private lateinit var commandField: class_342
    private var dragging: InvButton? = null
    private var dragOffsetX = 0.0
    private var dragOffsetY = 0.0

    override fun init() {
        // Centres the 176x166 outline; left and top are the origin for every button offset on this
        // screen.
        left = (field_22789 - 176) / 2
        top = (field_22790 - 166) / 2
        commandField = addDrawableChild(class_342(field_22793, left, top + 172, 120, 20, class_2561.method_30163("Command")))
        addDrawableChild(class_339(left + 124, top + 172, 52, 20, class_2561.method_30163("Add")) {
            val command = commandField.method_1882().trim()
            if (command.isNotEmpty()) {
                // A new button starts above the inventory's top-left corner.
                InvButton.active().add(InvButton(0, -InvButton.SIZE - 2, command))
                // Clears the field so the next command starts fresh; a blank field adds nothing.
                commandField.method_1852("")
            }
        })
    }

    override fun render(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        RenderUtils.drawBorder(context, left, top, 176, 166, 0xFFFFFFFF.toInt())
        RenderUtils.drawCenteredText(context, field_22793, "Drag to move, right click to remove", field_22789 / 2, top - 34, 0xFFFFFFFF.toInt(), true)
        // tooltip is false here, so commands are not drawn next to the cursor while editing.
        InvButton.drawAll(context, field_22793, left, top, mouseX, mouseY, false)
        super.render(context, mouseX, mouseY, delta)
    }

    override fun mouseClicked(click: class_11909, doubled: Boolean): Boolean {
        // The field and the Add button get the click first, so a button lying under them cannot be
        // grabbed.
        if (super.mouseClicked(click, doubled)) return true
        val button = InvButton.at(left, top, click.comp_4798(), click.comp_4799()) ?: return false
        // Mouse button 1 is the right button.
        if (click.method_74245() == 1) {
            InvButton.active().remove(button)
            return true
        }
        dragging = button
        // Records where inside the button the cursor grabbed it, so that point stays under the
        // cursor while dragging: grabbing at (5, 3) within the button keeps it 5 and 3 pixels
        // behind the mouse.
        dragOffsetX = click.comp_4798() - left - button.x
        dragOffsetY = click.comp_4799() - top - button.y
        return true
    }

    override fun mouseDragged(click: class_11909, deltaX: Double, deltaY: Double): Boolean {
        val button = dragging ?: return super.mouseDragged(click, deltaX, deltaY)
        // toInt truncates toward zero: with the mouse at 100.7, left at 50 and an offset of 5, x
        // becomes 45.
        button.x = (click.comp_4798() - left - dragOffsetX).toInt()
        button.y = (click.comp_4799() - top - dragOffsetY).toInt()
        return true
    }

    override fun mouseReleased(click: class_11909): Boolean {
        // Any release ends the drag, even one made away from every button.
        dragging = null
        return super.mouseReleased(click)
    }

    override fun close() {
        XenAddons.save()
        field_22787.method_1507(parent)
    }
}
