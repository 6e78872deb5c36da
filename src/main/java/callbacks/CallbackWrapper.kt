package callbacks

import app.busstops.StopMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

/**
 * Marker taps of the nearby bus stops map (kind 9): the tapped stop is selected the same way as
 * a tap on its row of the list. A marker that is not a stop's is left to the map.
 */
class CallbackWrapper(val target: Any, val kind: Int) : GoogleMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        // Assumes target is a StopMapFragment; any other target makes the cast throw
        // ClassCastException.
        val fragment = target as StopMapFragment
        // Returning false lets the map run its default marker behaviour.
        val stop = fragment.markersByStop?.get(marker.id) ?: return false
        val position = fragment.stops.indexOf(stop)
        if (position == -1) return false
        // The adapter's current selection is passed as the previous position, or -1 when there is
        // no adapter.
        fragment.onStopSelected(position, fragment.stopAdapter?.selectedPosition ?: -1)
        return true
    }
}
