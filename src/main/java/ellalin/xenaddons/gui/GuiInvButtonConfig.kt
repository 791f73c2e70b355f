/*
 * Lists the inventory-button profiles as a column of buttons for selecting, deleting or adding
 * one. Each action writes XenAddons.instance.profiles or activeProfile directly, then rebuilds the
 * screen so the rows and the "> name <" marker match the new state. Nothing is written to disk
 * until the screen closes.
 */
package ellalin.xenaddons.gui

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_342
import net.minecraft.class_437

import ellalin.xenaddons.XenAddons
import ellalin.xenaddons.utils.RenderUtils

/**
 * The button profiles, one row each: clicking a name makes it the active profile, "X" deletes it
 * (the last one stays). "Add" adds a profile with the name typed in the field. Closing saves and
 * returns to the parent.
 */
@Environment(EnvType.CLIENT)
class GuiInvButtonConfig(private val parent: class_437?) : class_437(class_2561.method_30163("Inventory Button Profiles")) {
    private lateinit var nameField: class_342

    override fun init() {
        val left = field_22789 / 2 - 100
        var y = 40
        // Iterates a copy of the keys, so a delete callback removing a profile cannot disturb the
        // loop. Rows step down 24 pixels: 20 for the button plus a 4-pixel gap.
        for (name in XenAddons.instance.profiles.keys.toList()) {
            val label = if (name == XenAddons.instance.activeProfile) "> $name <" else name
            addDrawableChild(class_339(left, y, 176, 20, class_2561.method_30163(label)) {
                XenAddons.instance.activeProfile = name
                rebuild()
            })
            addDrawableChild(class_339(left + 180, y, 20, 20, class_2561.method_30163("X")) {
                // Deleting is refused while only one profile remains. Deleting the active profile
                // switches to the first remaining key.
                if (XenAddons.instance.profiles.size > 1) {
                    XenAddons.instance.profiles.remove(name)
                    if (name == XenAddons.instance.activeProfile) {
                        XenAddons.instance.activeProfile = XenAddons.instance.profiles.keys.first()
                    }
                    rebuild()
                }
            })
            y += 24
        }
        // The name field sits 8 pixels below the last row, so its position moves with the profile
        // count.
        nameField = addDrawableChild(class_342(field_22793, left, y + 8, 150, 20, class_2561.method_30163("Profile name")))
        addDrawableChild(class_339(left + 154, y + 8, 46, 20, class_2561.method_30163("Add")) {
            val name = nameField.method_1882().trim()
            if (name.isNotEmpty()) {
                // putIfAbsent keeps an existing profile's buttons when the typed name is already
                // taken.
                XenAddons.instance.profiles.putIfAbsent(name, ArrayList())
                rebuild()
            }
        })
    }

    private fun rebuild() {
        // Re-runs the screen's init at the current size so the widgets are recreated from the
        // updated profiles.
        initScreen(field_22787, field_22789, field_22790)
    }

    override fun render(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        RenderUtils.drawCenteredText(context, field_22793, "Profiles (click to select)", field_22789 / 2, 20, 0xFFFFFFFF.toInt(), true)
        super.render(context, mouseX, mouseY, delta)
    }

    override fun close() {
        XenAddons.save()
        field_22787.method_1507(parent)
    }
}
