/*
 * Touch listener that dispatches on kind and casts the target to the type that kind expects. Kind
 * 2 always consumes the event and kind 4 returns the interceptor's result. Every other kind
 * returns false, so the view still handles the touch itself.
 */
package app.ui.listeners

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.slider.Slider
import app.busstops.BusyDataFragment
import app.map.MapFragment2
import app.consent2.MapAction
import app.ads.util.AnalyticsLogger
import app.debug.SideMenuFragment
import app.shortcuts.ClusterAdapter
import app.shortcuts.ViewLifecycleHelper
import app.touch.TouchInterceptor
import app.util.DisplayUtils

class TouchHandler(
    private val target: Any,
    private val kind: Int
): View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val messageHandler = target as ExpandAnimationController
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    val currentTimeMillis: Long = System.currentTimeMillis() - messageHandler.lastTapTime
                    // handleTap sees doubleTap true only when the previous release was within 0 to
                    // 300 ms. For example, a release 200 ms after the last one keeps it true,
                    // while one 400 ms later resets it to false.
                    if (!(currentTimeMillis in 0..300)) {
                        messageHandler.doubleTap = false
                    }
                    messageHandler.handleTap()
                    messageHandler.doubleTap = true
                    messageHandler.lastTapTime = System.currentTimeMillis()
                }
            }

            1 -> {
                val adapter = target as ClusterAdapter
                ViewLifecycleHelper.notifyTouch(adapter.listener.viewLifecycleOwner)
            }

            2 -> {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    val slider: Slider = view as Slider
                    val width: Int = slider.width - slider.paddingStart - slider.paddingEnd
                    // Maps the release x onto the slider range. With padding 20 on each side,
                    // width 540, range 0 to 5 and x 270, the value is 250 * 5 / 500 = 2.5 before
                    // rounding.
                    val value: Float = (motionEvent.x - slider.paddingStart) * (slider.valueTo - slider.valueFrom) / width.toFloat() + slider.valueFrom
                    // In right-to-left layouts the rounded value is mirrored as 5 minus it.
                    if (DisplayUtils.isRtl()) {
                        (target as BusyDataFragment).saveSelectedValue(5 - (AnalyticsLogger.roundFloatToInt(value)))
                    } else {
                        (target as BusyDataFragment).saveSelectedValue(AnalyticsLogger.roundFloatToInt(value))
                    }
                }
                // Returning true keeps the Slider's own touch handling from receiving any event.
                return true
            }

            3 -> {
                // Hides the soft keyboard on every touch. context!! throws when the fragment is
                // not attached.
                val sideMenuFragment = target as SideMenuFragment
                (sideMenuFragment.context!!.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(sideMenuFragment.scrollView.windowToken, 0)
            }

            4 -> {
                val interceptor: TouchInterceptor = target as TouchInterceptor
                return TouchInterceptor.handleTouch(interceptor, view, motionEvent)
            }

            else -> {
                val mapFragment = target as MapFragment2
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    mapFragment.zoomLevel = motionEvent.x
                    mapFragment.minPanScale = motionEvent.y
                }

                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    mapFragment.panScale = motionEvent.x
                    val y: Float = motionEvent.y
                    // The floats are compared exactly. Only a release at the very press position,
                    // such as down and up both at (100.0, 200.0), sets the bus status to
                    // UNDEFINED; any movement leaves it unchanged.
                    if (mapFragment.zoomLevel == mapFragment.panScale && mapFragment.minPanScale == y) {
                        mapFragment.mapViewModel.getBusStatus().setValue(MapAction.UNDEFINED)
                    }
                }
            }
        }
        return false
    }
}
