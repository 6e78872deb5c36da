package app.location

import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback

/**
 * Stands in for the geo-truth SDK's fused location callback: hands each batch of fixes it is
 * given on to [onLocations].
 */
internal class LocationResultCallback(
    private val onLocations: (Any?) -> Unit
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // The whole batch goes on as one list, not fix by fix.
        onLocations(result.locations)
    }
}
