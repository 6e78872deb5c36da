package app.busstops

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Moves the camera so a drawn route fits on the map with a margin.
 */
class PolylineMapCallback(val fragment: StopMapFragment, val points: List<LatLng>, val mode: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        // The fragment may be detached by the time the map is ready, and
        // LatLngBounds.Builder.build throws when no point was included.
        if (fragment.activity == null || points.isEmpty()) {
            return
        }
        val bounds = LatLngBounds.Builder()
        for (point in points) {
            bounds.include(point)
        }
        // 100 is the padding in pixels around the route's bounds.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
    }
}
