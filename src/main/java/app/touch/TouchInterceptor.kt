package app.touch

import android.view.MotionEvent
import android.view.View

/**
 * A hook that gets a view's touch events first (TouchHandler kind 4) and says whether it consumed
 * them.
 */
abstract class TouchInterceptor {

    /**
     * True tells the caller the event was consumed.
     */
    abstract fun onTouch(view: View, event: MotionEvent): Boolean

    companion object {
        @JvmStatic
        fun handleTouch(interceptor: TouchInterceptor, view: View, event: MotionEvent): Boolean =
            interceptor.onTouch(view, event)
    }
}
