/*
 * Listens for a layout pass on the place card fragment and removes itself from the observer of the
 * view it watches. Kind 0 logs and detaches from the bottom sheet; other kinds detach from the
 * content view, derive a height ratio from the content height and the view model's visible count,
 * publish it as the filter mode, and copy the visible count into the alert level.
 */
package app.places.ui

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import app.util.DisplayUtils
import app.logging.Logger2

class LayoutListener(val owner: PlaceCardFragment, val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
	override fun onGlobalLayout() {
		when (kind) {
			0 -> {
				val fragment = owner
				Logger2.log(fragment.logTag, "onGlobal for updatePeekHeight")
				val root = fragment!!.binding?.bottomSheet as RelativeLayout?
				if (root != null) {
					val observer = root.viewTreeObserver
					if (observer != null) {
						// Detaching here means later layout passes no longer call this listener.
						observer.removeOnGlobalLayoutListener(this)
					}
				}
			}
			else -> {
				val fragment = owner
				val root = fragment!!.binding?.content as RelativeLayout?
				if (root != null) {
					val observer = root.viewTreeObserver
					if (observer != null) {
						observer.removeOnGlobalLayoutListener(this)
					}
				}
				if (fragment!!.getContext() != null) {
					if (fragment!!.getContext() != null) {
						val container = fragment!!.binding?.content as RelativeLayout?
						val viewHeight = if (container != null) {
							// A missing content view falls back to 300 px; otherwise a dimension
							// resource is added to the measured height.
							container.height + fragment!!.getResources().getDimensionPixelSize(2131100512)
						} else {
							300
						}

						val visibleCount = (fragment!!.cardViewModel?.getVisibleCount())?.value
						if (visibleCount != null && visibleCount > 0 && viewHeight > 0) {
							// The card's height over the screen height less 140 dp in pixels (the
							// visible count holds the screen height); only a positive result is
							// stored.
							val pixelHeight = viewHeight.toFloat() / (visibleCount.toFloat() - DisplayUtils.toPixels(140.0f))
							if (pixelHeight > 0.0f) {
								val viewModel = fragment!!.cardViewModel
								if (viewModel != null) {
									// The filter mode live data is created lazily with 0.4 before
									// the computed ratio replaces that value.
									if (viewModel.filterMode == null) {
										viewModel.filterMode = MutableLiveData()
										viewModel.filterMode!!.value = 0.4f
									}
									viewModel.filterMode?.value = pixelHeight
								}
							}
						}
					}

					val visibleCountLive = (fragment!!.cardViewModel?.getVisibleCount())
					val level = visibleCountLive?.value!!
					val viewModel = fragment!!.cardViewModel
					if (viewModel != null) {
						if (viewModel.alertLevel == null) {
							// The alert level is created lazily at 0, then set to the visible
							// count.
							viewModel.alertLevel = MutableLiveData(Integer.valueOf(0))
						}
						viewModel.alertLevel?.value = level
					}
				}
			}
		}
	}
}
