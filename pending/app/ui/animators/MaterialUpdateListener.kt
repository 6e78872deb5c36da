package app.ui.animators

import android.animation.ValueAnimator
import androidx.core.view.ViewCompat
import app.util.InterpolatorUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.slider.b_2
import com.google.android.material.textfield.TextInputLayout

// Material's own update listeners (slider labels, text field hint, bottom sheet shape); `kind`
// selects which target type and behaviour apply.
class MaterialUpdateListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener
{
    override fun onAnimationUpdate(animation: ValueAnimator?)
    {
        if (kind == 0)
        {
            // animation!! throws on a null animator here, and the other branches cast a null
            // animatedValue to Float, which also throws, so every kind needs a non-null animator.
            val value = animation!!.animatedValue as Float
            val target = this.target as b_2

            for (drawable in target.l)
            {
                drawable.scale = 1.2f
                drawable.fromValue = value
                drawable.toValue = value
                // The value is eased by the curve with control points 0.0, 1.0, 0.19, 1.0 before
                // it is stored on each drawable.
                drawable.easedValue = InterpolatorUtils.interpolate(0.0f, 1.0f, 0.19f, 1.0f, value)
                drawable.invalidateSelf()
            }

            // Each drawable is invalidated first, then the view is scheduled to redraw on the next
            // animation frame.
            ViewCompat.postInvalidateOnAnimation(target)

            return
        }

        if (kind == 2)
        {
            val value = animation?.animatedValue as Float
            val target = this.target as TextInputLayout

            target.v0.k(value)

            return
        }

        // Any kind without its own branch is treated as a bottom sheet offset update; the callback
        // may be null and is then skipped.
        val value = animation?.animatedValue as Float
        // Any target that is not a BottomSheetBehavior reaching this point throws
        // ClassCastException.
        val callback = (target as BottomSheetBehavior<*>).i

        callback?.onOffsetChanged(value)
    }
}
