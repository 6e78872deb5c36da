package app.location

import android.content.Context
import android.location.Location

/**
 * Thin wrapper so callers can invoke the job directly with a location.
 */
class LocationSaveJob(
    private val context: Context
) {
    suspend operator fun invoke(location: Location) {
        // Delegates to the shared GeoTruthManager instance for this context.
        GeoTruthManager.getInstance(context).processLocation(location)
    }
}
