/*
 * Click listener that picks its action by mode and casts holder and liveData to the types that
 * mode expects, so a mismatched pair throws ClassCastException on click. Mode 0 selects a journey
 * leg in a TripListAdapter. Mode 1 focuses a bus stop and reloads its departures. Any other mode
 * opens a LinePage in the station sheet for one entry of a station's JSON array.
 */
package app.journey

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.action.Leg
import app.core.Analytics
import app.busstops.BusStopViewHolder
import app.busstops.BusStopsAdapter
import app.busstops.LinePage
import app.busstops.StationInfoFragment
import org.json.JSONArray

class ClickHandler(
    private val index: Int,
    private val holder: Any,
    private val mode: Int,
    private val liveData: Any
): View.OnClickListener{

    /**
     * Builds a mode 0 handler with the adapter as holder and the leg as liveData, which is the
     * pairing the mode 0 branch casts back.
     */
    constructor(index: Int, leg: Leg, tripListAdapter: TripListAdapter) : this(index, tripListAdapter, 0, leg)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val nextIndex = index + 1
                val adapter = holder as TripListAdapter
                val itemViewType = adapter.getItemViewType(nextIndex)
                val selection = adapter.selection
                // When the following row has view type 3, the tapped row's own leg is selected
                // with true and the last-leg check below is skipped.
                if (itemViewType == 3) {
                    selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), true)
                    return
                }
                val journey = adapter.journey
                val lastLeg = journey.getLeg(journey.legCount)
                val layer = liveData
                // The check is by identity with journey.getLeg(legCount). For example, with index
                // 2, a four-leg journey and liveData not that leg, the leg at getTripIndex(3) is
                // tapped with false.
                if (layer === lastLeg || adapter.journey.legCount == 1) {
                    selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), true)
                } else {
                    selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(nextIndex)), false)
                }
            }

            1 -> {
                val viewHolder: BusStopViewHolder = holder as BusStopViewHolder
                // The action button is disabled and hidden, and the loading indicator is shown,
                // before departures are requested.
                viewHolder.actionButton.isEnabled = false
                viewHolder.actionButton.visibility = View.INVISIBLE
                viewHolder.loadingIndicator.visibility = View.VISIBLE
                val adapter = liveData as BusStopsAdapter
                // Throws NullPointerException if the adapter has no stopHandler.
                val stopHandler = adapter.stopHandler!!
                stopHandler.clearMapOverlays()
                val stops = stopHandler.stops
                stopHandler.focusOnStop(stops[index])
                val stopAdapter = stopHandler.stopAdapter
                if (stopAdapter != null) {
                    stopAdapter.selectedView = null
                }
                val stopsViewModel = stopHandler.stopsViewModel
                if (stopsViewModel != null) {
                    val data = stopsViewModel.getLastRefreshTime()
                    if (data != null) {
                        // -1L is posted as the last refresh time before loadDepartures is called.
                        // Nothing is posted when the view model or its data is null.
                        data.postValue(-1L)
                    }
                }
                val stop = stopHandler.stops[index]
                stopHandler.loadDepartures(stop)
            }

            else -> {
                val stationFragment: StationInfoFragment = holder as StationInfoFragment
                val stationId = stationFragment.stationInfoViewModel.station.id
                val metadata = (liveData as JSONArray).optJSONObject(index).toString()
                val fragment: Fragment = LinePage()
                val bundle = Bundle()
                bundle.putString("stationId", stationId)
                bundle.putString("metadata", metadata)
                fragment.arguments = bundle
                // The top back stack name is read before the sheet is switched, so previousScreen
                // and the map type hold the screen that was shown before LinePage replaces it.
                stationFragment.previousScreen = Analytics.AppContainer.navigator.topBackStackName()
                stationFragment.stationViewModel.getMapType().postValue(Analytics.AppContainer.navigator.topBackStackName())
                Analytics.AppContainer.navigator.switchStationSheetTo(fragment, "station_text_content")
                Analytics.AppContainer.navigator.setStationSheetState(4)

            }
        }
    }
}
