/*
 * Reacts to each ValueAnimator frame for one of several targets, chosen by kind. A tab strip
 * follows an integer animation as a horizontal scroll. Two Lottie-driven loading flows detach and
 * pause once the animation passes a frame threshold, then hand off to the next step.
 */
package app.ui.animators

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.map2.EnvironmentHolder
import app.map2.EnvironmentSwitcher.Environment
import app.directions.PoiList
import app.logging.Logger2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.melvovio.isubway.app.SplashController
import com.melvovio.isubway.app.FadeAnimationTask

// Update listener shared by several targets; `kind` selects which target type and behaviour apply.
class MultiUpdateListener(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener
{
    // Only kinds 1, 3 and 4 have branches; any other kind does nothing on each frame.
    override fun onAnimationUpdate(animation: ValueAnimator?)
    {
        if (kind == 1)
        {
            // Requires an integer-valued animator. The animated value becomes the TabLayout's
            // horizontal scroll offset, with vertical scroll fixed at 0.
            val value = animation?.animatedValue as Int
            val target = this.target as TabLayout

            target.scrollTo(value, 0);

            return
        }

        if (kind == 3)
        {
            val target = this.target as PoiList

            com.google.android.material.datepicker.e.l("handleLoadingSquadAnimation frame[",
                (target.cache as LottieAnimationView).frame, "]", "h")

            val lottieView = target.cache as LottieAnimationView

            // Past frame 21 the listener removes itself and pauses, so this block runs at most
            // once per registration. The fade task is posted to the main looper with zero delay,
            // so it runs on a later loop pass rather than inside this frame callback.
            if (lottieView.frame > 21)
            {
                lottieView.removeUpdateListener(this)
                lottieView.pauseAnimation()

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
            val target = this.target as SplashController

            // animationLoaded is set before any other step, which guards against a second pass.
            // checkAnimationCanContinue runs only after the animation is paused and this listener
            // is removed.
            if ((target.lottieView.frame > 21) && !target.animationLoaded)
            {
                target.animationLoaded = true
                target.lottieView.pauseAnimation()
                target.lottieView.removeUpdateListener(this)
                target.checkAnimationCanContinue()



                // A short toast is shown only when the environment held by EnvironmentHolder is
                // not PRD.
                if (EnvironmentHolder.environment != Environment.PRD)
                {
                    Toast.makeText(target.hostActivity, "server is not production", Toast.LENGTH_SHORT).show()
                }



                Logger2.log("z", "handleLoadingSquadAnimation onIconAnimationReached from onAnimationUpdate")
            }

            return
        }
    }
}
