package app.busstops

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import search.network.BusStop

/**
 * Centres the map on a bus stop at street level, or on the station when no stop is given.
 */
class FocusStopCallback(val fragment: StopMapFragment, val stop: BusStop?, val mode: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        if (stop != null) {
            // A stop without "locating_point" leaves the camera where it is.
            val point = stop.json.optJSONObject("locating_point") ?: return
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(LatLng(point.optDouble("geo_lat"), point.optDouble("geo_long")), 17f)
            )
        } else {
            // With no station either, the camera does not move.
            val station = fragment.station ?: return
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(station.lat, station.lon), 15f))
        }
    }
}
