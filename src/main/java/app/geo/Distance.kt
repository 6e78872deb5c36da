package app.geo

import android.location.Location

/**
 * Distances on the earth's surface, as the network's nearest-station searches compare them.
 */
object Distance {
    /** The distance between two points in whole metres, on the WGS-84 ellipsoid. */
    @JvmStatic
    fun between(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        val results = FloatArray(1)
        Location.distanceBetween(lat1, lon1, lat2, lon2, results)
        // Truncates toward zero, so 999.9 m gives 999. Distances on earth always fit in an Int.
        return results[0].toInt()
    }
}
