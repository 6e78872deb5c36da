/*
 * Fades onboarding views in two chained steps, chosen by mode. Mode 1 fades the container in over
 * 1000 ms with deceleration, then attaches a mode 0 listener. That listener fades the button in
 * after a 500 ms delay. Any other mode hides the image instead.
 */
package app.billing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.DecelerateInterpolator

class AnimationEndListener(
        val fragment: OnboardingFragment,
        val mode: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                super.onAnimationEnd(animation)

                // Alpha is reset to 0 before the view becomes visible, so it starts transparent
                // rather than flashing at full opacity.
                fragment.binding?.button?.alpha = 0f
                fragment.binding?.button?.visibility = View.VISIBLE

                // Clearing the listener stops this listener from firing again on the button's
                // reused animator.
                fragment.binding?.button?.animate()?.alpha(1f)?.setStartDelay(500)?.setDuration(500)?.setListener(null)
            }
            1 -> {
                super.onAnimationEnd(animation)

                fragment.binding?.container?.alpha = 0f
                fragment.binding?.container?.visibility = View.VISIBLE

                // once the container has faded in, fade in the button
                fragment.binding?.container?.animate()?.alpha(1f)?.setDuration(1000)
                        ?.setInterpolator(DecelerateInterpolator())?.setListener(AnimationEndListener(fragment, 0))
            }
            else -> fragment.binding?.image?.visibility = View.GONE
        }
    }
}
