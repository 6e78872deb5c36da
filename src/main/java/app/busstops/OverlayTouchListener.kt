/*
 * Handles touches for three targets chosen by kind. Kind 0 applies a pressed-state tint to an
 * image in StationInfoFragment, kind 1 dismisses an in-app message held by a FiamHolder on an
 * outside touch, and any other kind dismisses a Balloon on an outside touch. target is cast to the
 * type each kind expects, so a mismatched pairing throws ClassCastException.
 */
package app.busstops

import android.graphics.PorterDuff
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.inapp.DismissCallback
import app.inapp.DismissType
import app.inapp.FiamHolder
import app.inapp.FiamLogger
import com.melvovio.isubway.R
import com.skydoves.balloon.Balloon

class OverlayTouchListener(val target: Any, val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val imageView = v as ImageView
                        imageView.getDrawable().setColorFilter(
                                (target as StationInfoFragment).requireContext().getColor(R.color.md_red_900), PorterDuff.Mode.SRC_ATOP)
                        imageView.invalidate()
                    }
                    // Cancel also clears the tint, so a drag off the image does not leave it red.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val imageView = v as ImageView
                        imageView.getDrawable().clearColorFilter()
                        imageView.invalidate()
                    }
                }
                // Returns false so the view's own click handling still receives the gesture after
                // the tint.
                false
            }
            1 -> {
                var consumed = false
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    val fiam = target as FiamHolder
                    // The dismiss listener is told first. Then the message is dismissed and both
                    // callbacks are cleared so neither fires again.
                    val callback = fiam.manager.dismissListener
                    if (callback != null) {
                        (callback as DismissCallback).onDismiss(DismissType.UNKNOWN_DISMISS_TYPE)
                    }

                    val activity = fiam.activity
                    val handler = fiam.manager
                    FiamLogger.log("Dismissing fiam")
                    handler.dismiss(activity)
                    handler.displayCallback = null
                    handler.dismissListener = null
                    consumed = true
                }
                consumed
            }
            else -> {
                var consumed = false
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    val tooltip = target as Balloon
                    if (tooltip.bodyWindow.isOutsideTouchable) {
                        tooltip.dismiss()
                    }
                    // Outside touches are consumed even when the balloon is not outside-touchable
                    // and stays open.
                    consumed = true
                }
                consumed
            }
        }
    }

}
