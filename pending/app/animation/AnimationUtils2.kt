package app.animation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import com.melvovio.isubway.R

/**
 * View helpers for the home and shortcut screens: an animator run on a view, gradient card
 * backgrounds with readable titles, spans laid over one part of a text, and the update-failed
 * message.
 */
object AnimationUtils2 {
    /**
     * Shows view and plays the animator resource on it; endAction runs once it has finished.
     */
    @JvmStatic
    fun animateIn(animatorRes: Int, view: View, endAction: Runnable?) {
        val animator = AnimatorInflater.loadAnimator(view.context, animatorRes)
        animator.setTarget(view)
        if (endAction != null) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    endAction.run()
                }
            })
        }
        view.visibility = View.VISIBLE
        animator.start()
    }

    /**
     * A left-to-right gradient through the three colours as the view's image.
     */
    @JvmStatic
    fun applyGradient(view: ImageView, startColor: Int, middleColor: Int, endColor: Int) {
        view.setImageDrawable(
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, middleColor, endColor))
        )
    }

    /**
     * Black text over a light background colour ("#RRGGBB"), white text over a dark one.
     */
    @JvmStatic
    fun applyTextColor(textView: TextView, backgroundColor: String) {
        val luminance = ColorUtils.calculateLuminance(Color.parseColor(backgroundColor))
        textView.setTextColor(if (luminance > 0.5) Color.BLACK else Color.WHITE)
    }

    /**
     * Lays every span over the first occurrence of part in text; nothing happens when part is
     * not in it.
     */
    @JvmStatic
    fun applySpan(text: SpannableStringBuilder, part: String, spans: List<*>) {
        applySpanFlag(text, part, spans, false)
    }

    /**
     * Lays every span over one occurrence of part in text: the last one when fromEnd is set
     * (minutes that repeat the hours' digits), else the first.
     */
    @JvmStatic
    fun applySpanFlag(text: SpannableStringBuilder, part: String, spans: List<*>, fromEnd: Boolean) {
        val start = if (fromEnd) text.toString().lastIndexOf(part) else text.toString().indexOf(part)
        if (start < 0) return
        for (span in spans) {
            text.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Tells the user that checking for map updates failed.
     */
    @JvmStatic
    fun showUpdateError(context: Context?) {
        if (context == null) return
        Toast.makeText(context, R.string.generic_network_error, Toast.LENGTH_SHORT).show()
    }
}
