package app.ui.listeners

import android.animation.ValueAnimator
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import com.melvovio.isubway.view.ToggleStyledButton

/**
 * One listener for several animations. The type of target depends on kind.
 */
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
                button.invalidate()
            }

            2 -> {
                val drawable = target as h.v_2
                // When enabled, the whole drawable is redrawn. Otherwise only layer o is updated,
                // and only if it exists.
                if (drawable.H == h.a_2.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    val layer = drawable.o
                    if (layer != null) {
                        layer.q(drawable.b.b())
                    }
                }
            }

            3 -> {
                val animatedValue = valueAnimator.animatedValue as Float
                val indicator = target as l1.c
                // The animated value is expected to be in 0..1. For example, 0.5 maps to alpha
                // 127.
                indicator.j.setAlpha((255.0f * animatedValue).toInt())
                indicator.x = animatedValue
            }

            else -> {
                // The fraction is interpolated to a scrim alpha and applied to a fixed base color.
                val animatedFraction = valueAnimator.getAnimatedFraction()
                (target as DrawerLayout).setScrimColor(
                    ColorUtils.setAlphaComponent(
-1728053248, e1.a_2.c(
                            y1.a_2.a,
                            0,
                            animatedFraction
                        )
                    )
                )
            }
        }
    }
}
