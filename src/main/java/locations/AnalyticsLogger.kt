package locations

import android.location.Location

/**
 * Stands in for the geo-truth SDK's checks of location fixes.
 */
object AnalyticsLogger {
    /** A fix inside the valid coordinate range and not the empty 0,0 position. */
    fun isValid(location: Location): Boolean =
        location.latitude in -90.0..90.0 &&
            location.longitude in -180.0..180.0 &&
            !(location.latitude == 0.0 && location.longitude == 0.0)

    /** The fix when it is at most maxAgeMillis old, else null. */
    fun takeIfRecent(location: Location, maxAgeMillis: Long): Location? =
        location.takeIf { System.currentTimeMillis() - it.time <= maxAgeMillis }

    /** The valid fixes of the list, in order. */
    fun filterLocations(locations: List<Location>): List<Location> = locations.filter(::isValid)
}
