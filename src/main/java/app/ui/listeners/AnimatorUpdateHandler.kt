/*
 * Per-frame animation listener that applies the current value to a target chosen by kind: a fade
 * view's alpha, a ToggleStyledButton's progress, a LottieDrawable refresh, or otherwise a
 * DrawerLayout scrim. Kinds 0 and 1 cast animatedValue to Float, so they need a float animator.
 */
package app.ui.listeners

import android.animation.ValueAnimator
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import com.airbnb.lottie.AsyncUpdates
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.animation.AnimationUtils
import com.melvovio.isubway.view.ToggleStyledButton

class AnimatorUpdateHandler(
    private val target: Any,
    private val kind: Int
): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (kind) {
            0 -> {
                val animationController = this.target as ExpandAnimationController
                val animatedValue = valueAnimator.animatedValue as Float
                animationController.fadeView.setAlpha(animatedValue)
            }

            1 -> {
                val animatedValue = valueAnimator.animatedValue as Float
                val button = target as ToggleStyledButton
                button.animationProgress = animatedValue
                // Redraws the button so the new progress is shown.
                button.invalidate()
            }

            2 -> {
                val drawable = target as LottieDrawable
                // When enabled, the whole drawable is redrawn. Otherwise the current progress is
                // applied again, and only once a composition is set.
                if (drawable.asyncUpdates == AsyncUpdates.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    val layer = drawable.composition
                    if (layer != null) {
                        drawable.setProgress(drawable.progress)
                    }
                }
            }

            else -> {
                // The scrim keeps the RGB of the constant color while its alpha falls linearly,
                // from that color's alpha at fraction 0 to 0 at fraction 1. At fraction 0.5 the
                // alpha is halfway between the two.
                val animatedFraction = valueAnimator.getAnimatedFraction()
                (target as DrawerLayout).setScrimColor(
                    ColorUtils.setAlphaComponent(
-1728053248, AnimationUtils.lerp(
                            Color.alpha(-1728053248),
                            0,
                            animatedFraction
                        )
                    )
                )
            }
        }
    }
}
