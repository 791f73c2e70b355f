// Stand-in for Vexel's rectangle component: a filled box with an optional outline, used as a row or
// container; its fill colour can be animated (see animations.colorTo).
package xyz.meowing.vexel.components.core

import xyz.meowing.vexel.animations.EasingType
import xyz.meowing.vexel.components.base.VexelElement
import xyz.meowing.vexel.utils.render.NVGRenderer

class Rectangle(
    backgroundColor: Int = 0,
    var borderColor: Int = 0
) : VexelElement<Rectangle>() {
    private var fromColor = backgroundColor
    private var toColor = backgroundColor
    private var start = 0L
    private var duration = 0L
    private var easing = EasingType.LINEAR

    /** The colour now, part way through a running colour animation. */
    var backgroundColor: Int
        get() {
            val t = if (duration <= 0) 1f else ((System.currentTimeMillis() - start).toFloat() / duration).coerceIn(0f, 1f)
            return if (t >= 1f) toColor else lerpColor(fromColor, toColor, easing.apply(t))
        }
        set(value) { fromColor = value; toColor = value; duration = 0 }

    fun animateColor(target: Int, durationMs: Long, easing: EasingType) {
        fromColor = backgroundColor
        toColor = target
        start = System.currentTimeMillis()
        duration = durationMs
        this.easing = easing
    }

    private fun lerpColor(a: Int, b: Int, t: Float): Int {
        var out = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val ca = (a ushr shift) and 0xFF
            val cb = (b ushr shift) and 0xFF
            out = out or ((ca + ((cb - ca) * t).toInt()) shl shift)
        }
        return out
    }

    override fun onRender(mouseX: Float, mouseY: Float) {
        if (width <= 0f || height <= 0f) return
        if (borderColor != 0) NVGRenderer.rect(x - 1, y - 1, width + 2, height + 2, borderColor)
        if (backgroundColor != 0) NVGRenderer.rect(x, y, width, height, backgroundColor)
    }
}
