package app.busstops

import android.view.View
import app.core.AppContainer

/**
 * Clicks of the nearby bus stops screen: mode 0 retries loading the stops, any other mode closes
 * the screen and puts the station card back in its sheet state.
 */
class FragmentClickListener(val fragment: StopMapFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> fragment.loadBusStops()
            else -> {
                // The screen is popped first; the station sheet state is then set only when the
                // stops view model holds one.
                AppContainer.instance.navigator.popBackStackSafely()
                val state = fragment.stopsViewModel?.getGridColumns()?.value
                if (state != null) {
                    AppContainer.instance.navigator.setStationSheetState(state)
                }
            }
        }
    }
}
