package app.location

import android.location.Location
import android.location.LocationListener

/**
 * Stands in for the geo-truth SDK's LocationManager listener: hands each fix it is given on to
 * [onLocation].
 */
internal class LocationCallbackWrapper(
    private val onLocation: (Any?) -> Unit
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // The fix is handed on as Any? to fit the callback's type. It is never null here.
        onLocation(location)
    }
}
