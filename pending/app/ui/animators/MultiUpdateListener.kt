package app.ui.animators

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.config.Environment
import app.config.EnvironmentHolder
import app.directions.PoiList
import app.logging.Logger2
import app.util.InterpolatorUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.slider.b_2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.melvovio.isubway.app.BannerAdController
import com.melvovio.isubway.app.FadeAnimationTask

// Update listener shared by several targets; `kind` selects which target type and behaviour apply.
class MultiUpdateListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener
{
    override fun onAnimationUpdate(animation: ValueAnimator?)
    {
        if (kind == 0)
        {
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

            ViewCompat.postInvalidateOnAnimation(target)

            return
        }

        if (kind == 1)
        {
            val value = animation?.animatedValue as Int
            val target = this.target as TabLayout

            target.scrollTo(value, 0);

            return
        }

        if (kind == 2)
        {
            val value = animation?.animatedValue as Float
            val target = this.target as TextInputLayout

            target.v0.k(value)

            return
        }

        if (kind == 3)
        {
            val target = this.target as PoiList

            com.google.android.material.datepicker.e.l("handleLoadingSquadAnimation frame[",
                (target.cache as LottieAnimationView).frame, "]", "h")

            val lottieView = target.cache as LottieAnimationView

            // Once the frame passes 21 this listener removes itself, so the fade task is posted at
            // most once by this listener.
            if (lottieView.frame > 21)
            {
                lottieView.e_2.b.removeUpdateListener(this)
                lottieView.i = false
                lottieView.e_2.i()

                // The fade task is posted to the main looper with no delay, so it runs after the
                // current frame callback returns.
                Handler(Looper.getMainLooper()).postDelayed(
                    FadeAnimationTask(target, 1),
                    0
                )

                Logger2.log("h", "handleLoadingSquadAnimation onIconAnimationReached from onAnimationUpdate")
            }

            return
        }

        if (kind == 4)
        {
            val target = this.target as BannerAdController

            // The animationLoaded flag keeps this block from running more than once.
            if ((target.lottieView.frame > 21) && !target.animationLoaded)
            {
                target.animationLoaded = true
                target.lottieView.i = false
                target.lottieView.e_2.i()
                target.lottieView.e_2.b.removeUpdateListener(this)
                target.checkAnimationCanContinue()



                // On any environment other than PRD a short toast is shown.
                if (EnvironmentHolder.current != Environment.PRD)
                {
                    Toast.makeText(target.hostActivity, "server is not production", Toast.LENGTH_SHORT).show()
                }



                Logger2.log("z", "handleLoadingSquadAnimation onIconAnimationReached from onAnimationUpdate")
            }

            return
        }

        // Any kind without its own branch is treated as a bottom sheet offset update; the callback
        // may be null and is then skipped.
        val value = animation?.animatedValue as Float
        val callback = (target as BottomSheetBehavior<*>).i

        callback?.onOffsetChanged(value)
    }
}
