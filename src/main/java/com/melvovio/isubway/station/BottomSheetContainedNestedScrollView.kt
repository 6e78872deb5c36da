/*
 * Lets a NestedScrollView leave horizontal drags to its child views and lets isScrollEnabled
 * switch off all interception. A gesture starts at ACTION_DOWN; once a move is mostly sideways
 * beyond the touch slop, the rest of that gesture is never intercepted.
 */
package com.melvovio.isubway.station

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.widget.NestedScrollView

import kotlin.math.abs

class BottomSheetContainedNestedScrollView(context: Context, attrs: AttributeSet?) :
	NestedScrollView(
		context, attrs, 2130904047
	) {
	var isScrollEnabled: Boolean = true

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		// Intentionally does not call super
	}
	private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

	private var downX = 0f
	private var downY = 0f
	private var isHorizontalDrag = false

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		if (!isScrollEnabled) {
			return false
		}
		when (ev.action) {
			MotionEvent.ACTION_DOWN -> {
				this.downX = ev.x
				this.downY = ev.y
				this.isHorizontalDrag = false
			}
			
			MotionEvent.ACTION_MOVE -> {
				val dx = abs((ev.x - this.downX).toDouble()).toFloat()
				val dy = abs((ev.y - this.downY).toDouble()).toFloat()

				// Example with slop 24: down at (0,0), move to (30,10) gives dx 30 > dy 10 and 30
				// > 24, so the drag is horizontal; a move to (20,5) stays below slop and falls
				// through to super.
				if (dx > dy && dx > this.touchSlop) {
					this.isHorizontalDrag = true
					return false
				}
			}
		}

		// The flag persists until the next ACTION_DOWN, so later moves of the same gesture are
		// never intercepted even if they turn vertical.
		if (this.isHorizontalDrag) {
			return false
		}

		return super.onInterceptTouchEvent(ev)
	}
}
