// Stand-in for Vexel's animations: easing curves and colorTo, which fades a rectangle's fill to a
// colour over a duration.
package xyz.meowing.vexel.animations

import xyz.meowing.vexel.components.core.Rectangle

enum class EasingType {
    LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT;

    fun apply(t: Float): Float = when (this) {
        LINEAR -> t
        EASE_IN -> t * t
        EASE_OUT -> 1 - (1 - t) * (1 - t)
        EASE_IN_OUT -> if (t < 0.5f) 2 * t * t else 1 - 2 * (1 - t) * (1 - t)
    }
}

fun Rectangle.colorTo(color: Int, durationMs: Long, easing: EasingType = EasingType.LINEAR) =
    animateColor(color, durationMs, easing)
