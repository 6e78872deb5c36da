package app.ui.listeners

import android.animation.ValueAnimator

/**
 * A library indicator's fade listener: the animated value sets the indicator's alpha.
 */
class IndicatorUpdateHandler(
    private val target: Any,
    private val kind: Int
): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Only kind 3 acts on the update; every other kind ignores it.
        when (kind) {
            3 -> {
                val animatedValue = valueAnimator.animatedValue as Float
                val indicator = target as l1.c
                // The animated value is expected to be in 0..1. For example, 0.5 maps to alpha
                // 127.
                indicator.j.setAlpha((255.0f * animatedValue).toInt())
                // x keeps the raw 0..1 value, while the alpha gets the scaled one.
                indicator.x = animatedValue
            }
        }
    }
}
