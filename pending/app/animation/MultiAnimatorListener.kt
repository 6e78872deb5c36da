/*
 * Routes Animator callbacks to one of many unrelated targets, with the integer kind deciding both
 * how target is cast and what happens. End callbacks mostly clear or reset state that the target
 * keeps about a running animation, while kind 4 chains a second height animation. Repeat callbacks
 * cycle an index through the host's items. The kind 9 start and end branches bracket a slide. A
 * kind with no branch falls through to the empty adapter method, and a target of the wrong type
 * fails the cast with ClassCastException.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewOverlay
import app.callbacks.NoArgCallback
import app.callbacks.UnitCallback
import app.ui.expand.ExpandableHeightController
import app.ui.expand.HeightAnimationEndListener
import app.ui.expand.HeightAnimationUpdateListener
import app.ui.indicators.ChipIndicatorState
import app.ui.indicators.RotatingPagerState
import app.ui.indicators.SlidingIndicatorState
import app.ui.listeners.ExpandAnimationController
import app.ui.overlay.AnimatorHolder
import app.ui.overlay.OverlayUtils
import app.ui.slide.SlideState
import app.ui.views.AnimatedTargetView
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.slider.b_2
import com.google.android.material.transformation.ExpandableTransformationBehavior

// Listener shared by several targets; `kind` selects which target type and behaviour apply.
class MultiAnimatorListener(val target: Any, val kind: Int) : AnimatorListenerAdapter()
{
    override fun onAnimationEnd(animation: Animator?)
    {
        if (kind == 0)
        {
            val target = target as SideSheetBehavior<*>

            // Passes STATE_HIDDEN to f, then requests layout on the object behind p only when p is
            // set and its get() yields non-null, so a cleared reference is skipped.
            target.f(SideSheetBehavior.STATE_HIDDEN)

            if (target.p != null && target.p!!.get() != null)
            {
                target.p!!.get()!!.requestLayout()
            }

            return
        }

        if (kind == 1)
        {
            super.onAnimationEnd(animation)
            val target = target as b_2

            // Each drawable listed in l is removed from the overlay that OverlayUtils returns for
            // this target.
            val overlay = OverlayUtils.getHelper(target).overlay as ViewOverlay

            for (drawable in target.l)
            {
                overlay.remove(drawable)
            }

            return
        }

        if (kind == 2)
        {
            val target = target as ExpandAnimationController

            target.onExpansionEnd()
            target.animator.start()

            return
        }

        if (kind == 3)
        {
            val target = target as ExpandableTransformationBehavior

            target.b = null

            return
        }

        if (kind == 4)
        {
            val target = target as ExpandableHeightController
            val params = target.view.layoutParams
            val start = target.view.height
            // Chains a collapse from the view's current height down to 1 over target.duration,
            // e.g. a 240 px view runs 240 → 1. Both listeners share the same layout params object,
            // and the end listener also gets the start height.
            val heightAnimator = ValueAnimator.ofInt(start, 1).setDuration(target.duration)

            heightAnimator.addListener(HeightAnimationEndListener(target, params, start))
            heightAnimator.addUpdateListener(HeightAnimationUpdateListener(target, params))
            heightAnimator.start()

            return
        }

        if (kind == 5)
        {
            val target = target as NoArgCallback

            target.invoke()

            return
        }

        if (kind == 6)
        {
            super.onAnimationEnd(animation)
            val target = target as UnitCallback

            target.invoke()

            return
        }

        if (kind == 7)
        {
            val target = target as HideBottomViewOnScrollBehavior<*>

            target.h_3 = null

            return
        }

        if (kind == 8)
        {
            val target = target as BottomSheetBehavior<*>

            target.u(BottomSheetBehavior.STATE_HIDDEN)

            if (target.U != null && target.U!!.get() != null)
            {
                target.U!!.get()!!.requestLayout()
            }

            return
        }

        if (kind == 9)
        {
            val target = target as SlideState

            // State 0 with a null animator marks the slide idle again, undoing what
            // onAnimationStart set for this kind.
            target.state = 0
            target.animator = null

            return
        }

        if (kind == 10)
        {
            val target = target as AnimatorHolder

            // Clears the holder only if the ending animator is still its current one, so a newer
            // animator stored after this one started is kept.
            if (target.currentAnimator === animation)
            {
                target.currentAnimator = null
            }

            return
        }

        if (kind == 11)
        {
            val target = target as AnimatedTargetView

            // Both the view's translationY and the target's offset are reset to zero when the
            // animation ends.
            target.view.translationY = 0.0f
            target.setOffset(0.0f)

            return
        }

        super.onAnimationEnd(animation)
    }


    override fun onAnimationRepeat(animation: Animator?)
    {
        if (kind == 12)
        {
            super.onAnimationRepeat(animation)
            val target = target as ChipIndicatorState

            // Advances by 4 modulo the item count, e.g. 6 items at index 3 gives (3 + 4) % 6 = 1.
            // Items must be non-empty, or the modulo throws ArithmeticException.
            target.index = (target.index + 4) % target.host.items.size

            return
        }

        if (kind == 13)
        {
            super.onAnimationRepeat(animation)
            val target = target as RotatingPagerState

            // Steps forward one item with wraparound, e.g. with 4 items position 3 becomes 0, and
            // sets changed.
            target.position = (target.position + 1) % target.host.items.size
            target.changed = true

            return
        }

        if (kind == 14)
        {
            super.onAnimationRepeat(animation)
            val target = target as SlidingIndicatorState

            target.index = (target.index + 1) % target.host.items.size
            target.changed = true

            return
        }

        super.onAnimationRepeat(animation)
    }


    override fun onAnimationStart(animation: Animator?)
    {
        if (kind == 9)
        {
            val target = target as SlideState

            // Resets the pager to position 0, then records state 2 and this animation, both of
            // which the kind 9 end branch later clears.
            target.pager.setPosition(0, false)
            target.state = 2
            target.animator = animation

            return
        }

        super.onAnimationStart(animation)
    }
}
